package io.appmaster.ui.welvidex

import io.appmaster.OpenedAppTest
import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import io.appmaster.StandInServer
import io.appmaster.awaitMain
import io.appmaster.close
import io.appmaster.openApp
import io.appmaster.screenTexts
import io.appmaster.tapAndAnswerPermission
import io.appmaster.tapText
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/**
 * A user taps the buttons of an app opened from the stand-in server (apps/demo-taps): each button's ui_triggers
 * process runs through the supervisor and its result shows (a toast, the next screen and its screen_on_create
 * process setting a text, its screen_on_destroy process when back closes it, a record on the server, the answer to a
 * permission prompt, a sensor reading, an icon's name set and read).
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])
class TapProcessTest : OpenedAppTest() {

    /**
     * One opened app for all the taps: the event bus is process-wide, and a second app opened in the same JVM after
     * Robolectric resets the main looper finds it held by the first app's collectors.
     */
    @Test
    fun tapsRunTheirButtonsProcesses() {
        val app = openApp("demo-taps", isV4 = false, firstText = "Tap a button")
        val window = app.get().window.decorView
        // The app's toast block shows its text in the core app's snackbar.
        fun awaitToast(text: String) = awaitMain { text in screenTexts(window) }

        tapText(window, "Show toast")
        awaitToast("Hello from a tap")

        tapText(window, "Save record")
        val records = Request.Builder().url("${StandInServer.base}/api/feedback").header("x-apms-appid", "demo-taps").build()
        awaitMain { OkHttpClient().newCall(records).execute().use { "Saved by a tap" in it.body!!.string() } }

        // The permission block waits for the user's answer to the prompt, which comes back as the system's prompt sends it.
        val permissions = shadowOf(app.get().application)
        fun askAndAnswer(result: Int) = app.tapAndAnswerPermission(window, "Ask camera", Manifest.permission.CAMERA, result)
        askAndAnswer(PackageManager.PERMISSION_GRANTED)
        awaitToast("Camera allowed: true")
        permissions.denyPermissions(Manifest.permission.CAMERA) // taken back in the settings: the next tap asks again
        askAndAnswer(PackageManager.PERMISSION_DENIED)
        awaitToast("Camera allowed: false")

        // The sensor block reads one value of the device's accelerometer.
        val sensors = shadowOf(app.get().getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
        val listening = sensors.listeners.size
        tapText(window, "Read tilt")
        awaitMain { sensors.listeners.size > listening }
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(1.5f, 0f, 9.8f)).build())
        awaitToast("Tilt x: 1.5")

        // The icon blocks reach the icon held by its widget: an update sets its name, a read gives it back.
        tapText(window, "Read icon")
        awaitToast("Icon: heart")

        // The next screen opens and its screen_on_create process runs: a toast, and a text of the screen set.
        tapText(window, "Open second")
        awaitMain { "This is the second screen" in screenTexts(window) }
        awaitToast("Second screen created")
        awaitMain { "Set when created" in screenTexts(window) }
        // Back closes it, and its screen_on_destroy process shows a toast over the screen underneath.
        app.get().onBackPressedDispatcher.onBackPressed()
        awaitMain { "Tap a button" in screenTexts(window) }
        awaitToast("Second screen closed")
        // Opened again, its close_screen button closes it.
        tapText(window, "Open second")
        awaitMain { "This is the second screen" in screenTexts(window) }
        tapText(window, "Close second")
        awaitMain { "This is the second screen" !in screenTexts(window) && "Tap a button" in screenTexts(window) }
        app.close()
    }
}
