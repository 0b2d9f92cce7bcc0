package io.appmaster

import io.appmaster.sdk.base.SDK
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the test classes that open apps of the stand-in server with [openApp]: the server runs for the class (its
 * output in the temp folder's stand-in-server.log), and no demo session is left to later tests (the Realm stand-in keeps
 * its stores for the whole JVM). Each class still names its own `@Config` (CoreApplication instrumented, see [openApp]).
 */
@RunWith(RobolectricTestRunner::class)
abstract class OpenedAppTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StandInServer.start("stand-in-server.log")

        @AfterClass
        @JvmStatic
        fun stopServer() = StandInServer.stop()
    }

    @After
    fun clearDemoPrefs() = SDK.demoRealm().executeTransaction { it.deleteAll() }
}
