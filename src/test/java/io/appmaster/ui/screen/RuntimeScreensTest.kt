package io.appmaster.ui.screen

import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import io.appmaster.OpenedAppTest
import io.appmaster.awaitMain
import io.appmaster.bottomSheetClosesBy
import io.appmaster.close
import io.appmaster.composeNodes
import io.appmaster.demo.R as DemoR
import io.appmaster.frame
import io.appmaster.openApp
import io.appmaster.screenTexts
import io.appmaster.sideSheetClosesBy
import io.appmaster.tapText
import io.appmaster.ui.R as UiR
import io.appmaster.ui.core.CoreApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * Screens of apps opened from the stand-in server as a user opens them: a v4 view screen, and in `demo-screens` a
 * bottom-nav tab (its stack kept under a screen opened over the tabs), a bottom sheet, a side sheet (its body down to
 * its foot) and an end side sheet opened by button taps, a list, a tab screen, one whose tabs are all hidden and a
 * breadcrumbs screen, and back on the first screen; a v4 bottom nav's labels (`demo-v4close`).
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])
class RuntimeScreensTest : OpenedAppTest() {

    /**
     * One user's way through both apps, in one test: apps opened in earlier tests of the same JVM leave event-bus
     * collectors on a main looper that Robolectric has reset, and those stall the bus for later tests.
     */
    @Test
    fun screensOfOpenedApps() {
        var controller = openApp("demo-screens", isV4 = false, firstText = "Screens home")
        var root = controller.get().window.decorView

        // A bottom sheet opened by a button, closed by a tap on the layer behind it.
        bottomSheetClosesBy(root, "Open sheet", "Inside the bottom sheet") { it.performClick() }

        // A side sheet opened by a button, its body down to the sheet's foot, closed by back.
        sideSheetClosesBy(root, "Open side sheet", "Inside the side sheet") {
            assertEquals(root.findViewById<View>(UiR.id.left_side_sheet_container).height.toFloat(), composeNodes(root)
                .single { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Inside the side sheet" } == true }
                .boundsInRoot.bottom, 1f)
            controller.get().onBackPressedDispatcher.onBackPressed()
        }

        // An end side sheet, opened the first time: flush with the right edge, closed by back with the app on its screen.
        sideSheetClosesBy(root, "Open end sheet", "Inside the end sheet", end = true) { controller.get().onBackPressedDispatcher.onBackPressed() }
        awaitMain { "Screens home" in screenTexts(root) }

        // A list screen: one row per element of its data; back returns to the first screen.
        tapText(root, "Open list")
        awaitMain { frame(root); screenTexts(root).count { it == "A row" } == 3 }
        controller.get().onBackPressedDispatcher.onBackPressed()
        awaitMain { "A row" !in screenTexts(root) && "Screens home" in screenTexts(root) }

        // A tab screen labels each shown tab by its key (a hidden tab before them takes no label).
        tapText(root, "Open labelled tabs")
        awaitMain { frame(root); screenTexts(root).containsAll(listOf("Alpha", "Beta")) }
        assertFalse("Hidden tab" in screenTexts(root))
        controller.get().onBackPressedDispatcher.onBackPressed()
        awaitMain { "Alpha" !in screenTexts(root) && "Screens home" in screenTexts(root) }

        // A tab screen whose only tab is hidden opens with its navbar and no page, and closes by back.
        tapText(root, "Open hidden tabs")
        awaitMain { frame(root); "All tabs hidden" in screenTexts(root) }
        frame(root)
        controller.get().onBackPressedDispatcher.onBackPressed()
        awaitMain { "All tabs hidden" !in screenTexts(root) && "Screens home" in screenTexts(root) }

        // A breadcrumbs screen shows its items.
        tapText(root, "Open breadcrumbs")
        awaitMain { "Under the breadcrumbs" in screenTexts(root) }
        controller.get().onBackPressedDispatcher.onBackPressed()
        awaitMain { "Under the breadcrumbs" !in screenTexts(root) && "Screens home" in screenTexts(root) }

        // Back on the first screen returns to the shell.
        val fm = controller.get().supportFragmentManager
        controller.get().onBackPressedDispatcher.onBackPressed()
        awaitMain { fm.findFragmentById(DemoR.id.container).let { it != null && it !is CoreApplication } }
        controller.close()

        // A bottom-nav screen opens on its first tab, which shows the tab's initial screen untapped.
        controller = openApp("demo-screens", isV4 = false, firstText = "Screens home")
        root = controller.get().window.decorView
        tapText(root, "Open tabs")
        awaitMain { "Content of the first tab" in screenTexts(root) }
        // The tab keeps its stack under a screen opened over the tabs: back to its first screen then pops to it, and
        // back there closes the tabs.
        tapText(root, "Next in tab")
        awaitMain { "Second screen of the tab" in screenTexts(root) }
        tapText(root, "Open over tabs")
        awaitMain { "Under the breadcrumbs" in screenTexts(root) }
        controller.get().onBackPressedDispatcher.onBackPressed()
        awaitMain { "Under the breadcrumbs" !in screenTexts(root) && "Second screen of the tab" in screenTexts(root) }
        tapText(root, "Back to first in tab")
        awaitMain { "Content of the first tab" in screenTexts(root) }
        controller.get().onBackPressedDispatcher.onBackPressed()
        awaitMain { "Screens home" in screenTexts(root) }
        controller.close()

        // A v4 bottom nav that shows all labels shows the unselected tab's label beside the selected one's.
        controller = openApp("demo-v4close", isV4 = true, firstText = "First v4 screen")
        root = controller.get().window.decorView
        tapText(root, "Open bottom nav")
        awaitMain { frame(root); "Left tab" in screenTexts(root) }
        assertTrue("Right tab" in screenTexts(root))
        controller.close()

        // A v4 app's first screen.
        openApp("demo-v4", isV4 = true, firstText = "Hello from the local stand-in (v4)").close()
    }
}
