package io.appmaster.ui.core

import android.os.Looper
import io.appmaster.demo.di.annotation.ApplicationScope
import io.appmaster.sdk.model.interactor.base.IDemoInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.robolectric.annotation.Config
import com.google.firebase.provider.FirebaseInitProvider
import io.appmaster.demo.R
import io.appmaster.demo.ui.AppActivity
import io.appmaster.demo.ui.screen.app.DemoAppsViewModel
import io.appmaster.sdk.base.SDK
import io.appmaster.ui.di.DI
import io.appmaster.StandInServer
import io.appmaster.awaitMain
import io.appmaster.screenTexts
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import toothpick.ktp.KTP
import java.io.File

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
        private val base get() = StandInServer.base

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
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "io.appmaster.demo.firebaseinitprovider")
        // A signed-in user (session seeded through the app's own lookup and save) on the terms screen: without a session
        // the shell's workspace load gets a 401 and logs out, which needs the AndroidKeyStore Robolectric lacks.
        val demo = KTP.openScopes(ApplicationScope::class.java).openSubScope("app scope").openSubScope("common scope")
            .getInstance(IDemoInteractor::class.java)
        val token = OkHttpClient().newCall(Request.Builder().url("$base/api/auth/v2/")
            .post("""{"login":"demo@example.com","password":"demo-pass-1"}""".toRequestBody("application/json".toMediaType()))
            .build()).execute().use { SDK.json.parseToJsonElement(it.body!!.string()).jsonObject["token"]!!.jsonPrimitive.content }
        val user = CoroutineScope(Dispatchers.IO).async { demo.getUser(token, null)!!.also { demo.saveDemoUser(it) } }
        awaitMain { user.isCompleted }
        user.getCompleted()
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        awaitMain { fm.findFragmentById(R.id.container) != null }
        // What the apps list does when an app is tapped (OpenAppAction), on a view model injected as the list's.
        val apps = DemoAppsViewModel().also { KTP.openScope(DI.UI_SCOPE).inject(it) }
        apps.openApp("demo-legacy", base, isV4 = false)
        awaitMain { fm.findFragmentById(R.id.container) is CoreApplication }
        awaitMain { "Hello from the local stand-in" in screenTexts(controller.get().window.decorView) }
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
