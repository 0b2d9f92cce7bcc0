package io.appmaster.ui.service

import io.appmaster.OpenedAppTest
import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import io.appmaster.awaitMain
import io.appmaster.close
import io.appmaster.nextStartedService
import io.appmaster.openApp
import io.appmaster.screenTexts
import io.appmaster.startCoreService
import io.appmaster.tapAndAnswerPermission
import io.appmaster.tapText
import io.appmaster.ui.core.background.CoreService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The device jobs of an opened app (stand-in app demo-device): each button runs a process whose block needs the core
 * service (audio player, foreground service), the recorder (also when it asks for the microphone), the schedules, the
 * location provider or billing, and shows its result in a toast.
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])
class DeviceJobsTest : OpenedAppTest() {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** Taps [button] and waits until a shown text starts with [result]; returns that text. */
    private fun tapAndAwait(root: View, button: String, result: String): String {
        tapText(root, button)
        awaitMain { screenTexts(root).any { it.startsWith(result) } }
        return screenTexts(root).first { it.startsWith(result) }
    }

    /**
     * One opened app runs every job in turn (the app keeps process-wide state, so it is opened once a JVM): the core
     * service is created from the intent the app started it with, as Android does, and each button's process shows
     * its result in a toast.
     */
    @Test
    fun deviceJobsRunFromTheirButtons() {
        val controller = openApp("demo-device", isV4 = false, firstText = "Device jobs")
        val root = controller.get().window.decorView
        val service = startCoreService()

        // Audio: audio_player_start runs on the core service, which starts the player service.
        tapAndAwait(root, "Play audio", "Audio started: true")
        assertEquals(AudioPlayerService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        // audio_player_stop stops the player service, and the blocks after it run with its success.
        tapAndAwait(root, "Stop audio", "Audio stopped: true")
        assertEquals("io.appmaster.audioplayer.action.STOP_SELF", nextStartedService(AudioPlayerService::class.java.name).action)

        // Foreground service: fgservice_start has the app start the core service with the title, Android delivers the
        // start; the status is running with the title, not running after fgservice_stop, and running after a new start.
        val startForeground = {
            tapText(root, "Start service")
            awaitMain { shadowOf(app).peekNextStartedService() != null }
            service.withIntent(nextStartedService(CoreService::class.java.name)).startCommand(0, 2)
        }
        startForeground()
        tapAndAwait(root, "Service status", "Service running: true, Demo service")
        tapAndAwait(root, "Stop service", "Service stopped: true")
        tapAndAwait(root, "Service status", "Service running: false")
        startForeground()
        tapAndAwait(root, "Service status", "Service running: true, Demo service")

        // Schedules: the app's schedules are applied at start, so a foreground one can be enabled.
        tapAndAwait(root, "Enable schedule", "Schedule enabled: true")

        // Recorder: start, stop, then the status answers with the recorded file.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val recorded = tapAndAwait(root, "Record", "Recorded file: ")
        assertTrue(recorded, "Recorder_" in recorded)

        // Recorder, microphone taken back: the start asks for it; after "Deny" the process goes on with success false,
        // after "Allow" the start runs again and records. The answer comes back as the system's prompt sends it.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        fun startRecorderAnswering(result: Int) =
            controller.tapAndAnswerPermission(root, "Start recorder", Manifest.permission.RECORD_AUDIO, result)
        startRecorderAnswering(PackageManager.PERMISSION_DENIED)
        awaitMain { "Recorder started: false" in screenTexts(root) }
        startRecorderAnswering(PackageManager.PERMISSION_GRANTED)
        awaitMain { "Recorder started: true" in screenTexts(root) }
        // A later prompt, here for the camera, answers its own process alone: the recorder's start does not run again
        // (its toast would replace the camera's), and the recorder keeps running.
        controller.tapAndAnswerPermission(root, "Ask camera", Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED)
        awaitMain { "Camera allowed: true" in screenTexts(root) }
        val settled = System.currentTimeMillis() + 1_000
        awaitMain { System.currentTimeMillis() > settled }
        assertEquals(listOf("Camera allowed: true"), screenTexts(root).filter { ": " in it })
        tapAndAwait(root, "Recorder status", "Recorder running: true")

        // Billing: the stand-in answers unpaid.
        tapAndAwait(root, "My purchases", "Purchases owned: 0")

        // Location, denied: the user answers the system's permission prompt with "Deny".
        tapText(root, "Where am I")
        val activity = shadowOf(controller.get())
        awaitMain { activity.lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true }
        val request = activity.lastRequestedPermission
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        awaitMain { screenTexts(root).any { it.startsWith("Position: ") && it.endsWith("Permission denied") } }

        // Location, granted: the position the location manager knows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 13.25; time = 1 })
        tapAndAwait(root, "Where am I", "Position: 52.5,13.25")

        service.destroy()
        controller.close()
    }
}
