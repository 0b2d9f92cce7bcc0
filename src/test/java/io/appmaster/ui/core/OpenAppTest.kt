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
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.firebase.provider.FirebaseInitProvider
import io.appmaster.demo.R
import io.appmaster.demo.ui.AppActivity
import io.appmaster.demo.ui.screen.app.DemoAppsViewModel
import io.appmaster.sdk.base.SDK
import io.appmaster.ui.di.DI
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import toothpick.ktp.KTP
import java.io.File
import java.net.ServerSocket
import java.net.Socket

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
        private var server: Process? = null
        private var base = ""

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val port = ServerSocket(0).use { it.localPort }
            base = "http://127.0.0.1:$port"
            server = ProcessBuilder("python3", "stubs/server/server.py", "--data", "stubs/server/data", "--port", "$port")
                .directory(File(System.getProperty("user.dir"))).redirectErrorStream(true)
                .redirectOutput(File(System.getProperty("java.io.tmpdir"), "open-app-test.log")).start()
            val deadline = System.currentTimeMillis() + 15_000
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                check(server!!.isAlive && System.currentTimeMillis() < deadline) { "stand-in server did not start" }
                Thread.sleep(100)
            }
            System.setProperty(SDK.ENDPOINT_PROPERTY, base)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty(SDK.ENDPOINT_PROPERTY)
            server?.destroy()
            server?.waitFor()
        }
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
        awaitTrue { user.isCompleted }
        user.getCompleted()
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        awaitTrue { fm.findFragmentById(R.id.container) != null }
        // What the apps list does when an app is tapped (OpenAppAction), on a view model injected as the list's.
        val apps = DemoAppsViewModel().also { KTP.openScope(DI.UI_SCOPE).inject(it) }
        apps.openApp("demo-legacy", base, isV4 = false)
        awaitTrue { fm.findFragmentById(R.id.container) is CoreApplication }
        awaitTrue { "Hello from the local stand-in" in texts(controller.get().window.decorView) }
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun awaitTrue(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flatten(it) }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewRootForTest -> flatten(view.semanticsOwner.unmergedRootSemanticsNode)
            .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
