package io.appmaster.ui.screen

import android.Manifest
import io.appmaster.OpenedAppTest
import io.appmaster.awaitMain
import io.appmaster.bottomSheetClosesBy
import io.appmaster.close
import io.appmaster.openApp
import io.appmaster.screenTexts
import io.appmaster.sideSheetClosesBy
import io.appmaster.tapText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A v4 app of the stand-in (apps/demo-v4close): a screen opened by a button's process closes again by back and by a
 * button whose process runs close_screen; a bottom sheet and a sidebar opened by buttons close by back; a button's
 * process reads a checkboxEnum's properties. One of apps/demo-v4props updates and reads v4 widgets' properties; its
 * file uploader for images opens the picker for images.
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])
class V4CloseScreenTest : OpenedAppTest() {

    @Test
    fun openedScreenClosesByBackAndByCloseScreen() {
        val app = openApp("demo-v4close", isV4 = true, firstText = "First v4 screen")
        val window = app.get().window.decorView
        fun awaitFirstAgain() = awaitMain { "Second v4 screen" !in screenTexts(window) && "First v4 screen" in screenTexts(window) }

        tapText(window, "Open second")
        awaitMain { "Second v4 screen" in screenTexts(window) }
        app.get().onBackPressedDispatcher.onBackPressed()
        awaitFirstAgain()

        tapText(window, "Open second")
        awaitMain { "Second v4 screen" in screenTexts(window) }
        tapText(window, "Close second")
        awaitFirstAgain()

        bottomSheetClosesBy(window, "Open sheet", "Inside the v4 sheet") { app.get().onBackPressedDispatcher.onBackPressed() }
        sideSheetClosesBy(window, "Open sidebar", "Inside the v4 sidebar") { app.get().onBackPressedDispatcher.onBackPressed() }

        // A process shows the least count of boxes to check of a checkboxEnum that sets none: zero.
        tapText(window, "Checks needed")
        awaitMain { screenTexts(window).any { it.startsWith("At least: ") } }
        assertEquals("At least: 0", screenTexts(window).single { it.startsWith("At least: ") })
        app.close()

        // apps/demo-v4props (opened in the same test: a second test's app doesn't open in this JVM): one process
        // updates, then reads, a textBlock (text, max lines) and a checkboxEnum (least count to check), and asks whether
        // zero is below the least value of an inputFloat that sets none: it isn't; its file uploader opens the picker
        // (the user has allowed the camera and media it asks for).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val props = openApp("demo-v4props", isV4 = true, firstText = "Before")
        val propsWindow = props.get().window.decorView
        tapText(propsWindow, "Read properties")
        fun read() = screenTexts(propsWindow).filter { it.count { c -> c == '/' } == 3 }
        awaitMain { read().isNotEmpty() }
        assertEquals(listOf("After/3/2/false"), read())
        // A file uploader that takes only images opens the device's file picker for images (its one source, a file).
        tapText(propsWindow, "Add a photo")
        awaitMain { shadowOf(props.get()).peekNextStartedActivityForResult() != null }
        assertEquals("image/*", shadowOf(props.get()).nextStartedActivityForResult.intent.type)
        props.close()
    }
}
