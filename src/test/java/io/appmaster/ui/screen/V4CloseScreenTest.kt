package io.appmaster.ui.screen

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.appmaster.OpenedAppTest
import io.appmaster.awaitMain
import io.appmaster.close
import io.appmaster.frame
import io.appmaster.openApp
import io.appmaster.screenTexts
import io.appmaster.tapText
import io.appmaster.ui.R
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * A v4 app of the stand-in (apps/demo-v4close): a screen opened by a button's process closes again by back and by a
 * button whose process runs close_screen; a bottom sheet and a sidebar opened by buttons close by back.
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

        tapText(window, "Open sheet")
        val behavior = BottomSheetBehavior.from(window.findViewById<View>(R.id.bottom_sheet_container))
        val layer = window.findViewById<View>(R.id.bottomSheetBackgroundLayer)
        awaitMain { "Inside the v4 sheet" in screenTexts(window) && behavior.state != BottomSheetBehavior.STATE_HIDDEN && layer.visibility == View.VISIBLE }
        app.get().onBackPressedDispatcher.onBackPressed()
        awaitMain { behavior.state == BottomSheetBehavior.STATE_HIDDEN && layer.visibility == View.GONE }

        tapText(window, "Open sidebar")
        val drawer = window.findViewById<DrawerLayout>(R.id.left_drawer_layout)
        awaitMain { frame(window); "Inside the v4 sidebar" in screenTexts(window) && drawer.isDrawerOpen(GravityCompat.START) }
        app.get().onBackPressedDispatcher.onBackPressed()
        awaitMain { frame(window); !drawer.isDrawerOpen(GravityCompat.START) }
        app.close()
    }
}
