package io.appmaster.ui.screen

import io.appmaster.OpenedAppTest
import io.appmaster.StandInServer
import io.appmaster.awaitMain
import io.appmaster.close
import io.appmaster.openApp
import io.appmaster.screenTexts
import io.appmaster.tapText
import io.appmaster.ui.core.CoreApplication
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The stand-in app demo-cache: a screen visited while the server was up, and one its launch process prefetched, open
 * again with the server down.
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])
class OfflineScreenTest : OpenedAppTest() {

    @Test
    fun visitedAndPrefetchedScreensOpenWithTheServerDown() {
        val app = openApp("demo-cache", isV4 = false, firstText = "Screens to open")
        val window = app.get().window.decorView
        fun open(button: String, text: String) {
            tapText(window, button)
            awaitMain { text in screenTexts(window) || screenTexts(window).any { "error" in it } }
            assertTrue(screenTexts(window).toString(), text in screenTexts(window))
            app.get().onBackPressedDispatcher.onBackPressed()
            awaitMain { "Screens to open" in screenTexts(window) && text !in screenTexts(window) }
        }

        open("Open visited", "The visited screen")
        // The launch process's prefetch_screen has brought the other screen.
        awaitMain { CoreApplication.INSTANCE!!.getInMemoryScreen("prefetched") != null }
        StandInServer.stop()
        open("Open visited", "The visited screen")
        open("Open prefetched", "The prefetched screen")
        app.close()
    }
}
