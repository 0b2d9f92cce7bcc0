package io.appmaster.ui.core

import io.appmaster.OpenedAppTest
import io.appmaster.close
import io.appmaster.openApp
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The runtime's job: the shell opens an app (DemoBaseViewModel.openApp -> openCoreApp), and CoreApplication loads its
 * config, runs its app_on_launch workflow and shows the first screen, all from the stand-in server.
 * CoreApplication loads the native SQLite (sqliteX), which is not in the tree: Robolectric makes System.loadLibrary a
 * no-op in the classes it instruments.
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])
class OpenAppTest : OpenedAppTest() {

    @Test
    fun openingAnAppShowsItsFirstScreen() {
        openApp("demo-legacy", isV4 = false, firstText = "Hello from the local stand-in").close()
    }
}
