package io.appmaster.ui.core

import io.appmaster.StandInServer
import io.appmaster.close
import io.appmaster.openApp
import io.appmaster.sdk.base.SDK
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The runtime's job: the shell opens an app (DemoBaseViewModel.openApp -> openCoreApp), and CoreApplication loads its
 * config, runs its app_on_launch workflow and shows the first screen, all from the stand-in server.
 * CoreApplication loads the native SQLite (sqliteX), which is not in the tree: Robolectric makes System.loadLibrary a
 * no-op in the classes it instruments.
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])
@RunWith(RobolectricTestRunner::class)
class OpenAppTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StandInServer.start("open-app-test.log")

        @AfterClass
        @JvmStatic
        fun stopServer() = StandInServer.stop()
    }

    // The Realm stand-in keeps its stores for the whole JVM: leave no session to later tests.
    @After
    fun clearDemoPrefs() = SDK.demoRealm().executeTransaction { it.deleteAll() }

    @Test
    fun openingAnAppShowsItsFirstScreen() {
        openApp("demo-legacy", isV4 = false, firstText = "Hello from the local stand-in").close()
    }
}
