package io.appmaster.ui.core

import io.appmaster.OpenedAppTest
import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import io.appmaster.close
import io.appmaster.composeNodes
import io.appmaster.openApp
import io.appmaster.screenTexts
import io.appmaster.tapText
import io.appmaster.ui.screen.geopicker.GeoPickerFragment
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer

/**
 * An opened app's geo picker field and local notifications (stand-in app demo-geonotif), used in turn as one user does
 * (the app is opened once a JVM).
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"], shadows = [GeoNotificationTest.NamingGeocoder::class])
class GeoNotificationTest : OpenedAppTest() {

    /** The device's geocoder, naming the test's fix (Robolectric's own answers only the instance a test holds). */
    @Implements(Geocoder::class)
    class NamingGeocoder {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.US).apply { setAddressLine(0, "Alexanderplatz 1, Berlin") })
    }

    @Test
    fun geoPickerAndLocalNotifications() {
        // The device knows where it is (location allowed, a GPS fix) and the geocoder names that place.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 13.25; time = 1 })
        val controller = openApp("demo-geonotif", isV4 = false, firstText = "Geo and notifications")
        val root = controller.get().window.decorView
        ShadowChoreographer.setPaused(true)

        // Focusing the field opens the picker at the device's position with its address; confirming fills the field
        // with the address and its value with the position.
        focus(root, "Meeting point")
        awaitFrames { "Alexanderplatz 1, Berlin" in screenTexts(root) }
        tapText(root, "CONFIRM LOCATION")
        val core = controller.get().supportFragmentManager.fragments.filterIsInstance<CoreApplication>().single()
        awaitFrames {
            core.childFragmentManager.fragments.none { it is GeoPickerFragment } && composeNodes(root).any {
                it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Alexanderplatz 1, Berlin" }
        }
        tapText(root, "Where we meet")
        awaitFrames { "Meeting at 52.5,13.25" in screenTexts(root) }

        // The first notification asks for the permission to post, which the user allows; the second is posted at once.
        tapText(root, "Notify first")
        val activity = shadowOf(controller.get())
        awaitFrames { activity.lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.POST_NOTIFICATIONS) == true }
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        controller.get().onRequestPermissionsResult(activity.lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitFrames { notifications.allNotifications.size == 1 }
        tapText(root, "Notify second")
        awaitFrames { notifications.allNotifications.size == 2 }

        // Tapping the first brings the app back (single top) with the first's data, and the app's tap process shows it.
        notifications.allNotifications.single { it.extras.getString(Notification.EXTRA_TEXT) == "First note" }
            .contentIntent.send()
        controller.newIntent(shadowOf(app).nextStartedActivity)
        awaitFrames { "Tapped: First note" in screenTexts(root) }
        controller.close()
    }

    /** Like awaitMain, but moves the clock a frame per step, so Compose recomposes and lays out. */
    private fun awaitFrames(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
        }
    }

    private fun focus(root: View, label: String) = composeNodes(root)
        .first { node -> SemanticsActions.RequestFocus in node.config &&
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
        .config[SemanticsActions.RequestFocus].action!!()
}
