package io.appmaster.sdk

import android.os.Looper
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.base.getSerializedWidget
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.screen.BffScreenActionWrapper
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.sdk.entity.v4.screen.V4ViewScreen
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.model.data.storage.UserPrefs
import io.appmaster.ui.app.BffApp
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import io.appmaster.StandInServer
import io.appmaster.demoSessionToken
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The sdk against the stand-in server (stubs/server): SDK.create pointed at it through SDK.ENDPOINT_PROPERTY, then the
 * interactors the shell calls, as the shell calls them. BffApp (not App) as the application, so that only the test
 * calls SDK.create.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BffApp::class)
class SdkServerTest {

    companion object {
        private val base get() = StandInServer.base

        @BeforeClass
        @JvmStatic
        fun startServer() = StandInServer.start("sdk-server-test.log")

        @AfterClass
        @JvmStatic
        fun stopServer() = StandInServer.stop()
    }

    // The app's startup call (App.onCreate); the property sends it to the stand-in server.
    private val sdk = SDK.create(false, "https://studio.example", true)

    /** Runs [block] off the main thread, idling the main looper (Retrofit's callback thread) until it ends. */
    private fun <T> io(block: suspend () -> T): T = CoroutineScope(Dispatchers.IO).async { block() }.await15s()

    private fun <T> Deferred<T>.await15s(): T {
        val deadline = System.currentTimeMillis() + 15_000
        while (!isCompleted) {
            check(System.currentTimeMillis() < deadline) { "no answer within 15 s" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return getCompleted()
    }

    @Test
    fun signInWithoutClientKeyIsRefusedAndListsLoadWithSeededSession() {
        val demo = sdk.getDemoInteractor()
        // No client key in the tree: the sign-in JWT is null, the server refuses, the view model's catch gets an exception.
        assertTrue(io { runCatching { demo.auth("demo@example.com", "demo-pass-1") } }.isFailure)
        assertFalse(demo.hasToken)

        // Seed a platform session (the stand-in also takes plain login/password), then the app's own user lookup and save.
        val token = demoSessionToken()
        val user = io { demo.getUser(token, null) }
        assertEquals("Demo", user.firstName)
        assertTrue("cookie from set-cookie: ${user.cookie}", user.cookie.startsWith("session="))
        io { demo.saveDemoUser(user) }
        assertTrue(demo.hasToken)

        val workspaces = io { demo.getWorkspaces() }
        assertEquals(1, workspaces.data.size)
        assertEquals(workspaces.data.map { it.id }, io { demo.getWorkspacesCache() }!!.data.map { it.id })
        val project = io { demo.getProjects(workspaces.data[0].id) }.data.single()
        assertEquals(base, project.environment.demoAppApiUrl)
        val apps = io { demo.getApps(project.id) }
        assertEquals(mapOf("demo-legacy" to false, "demo-v4" to true), apps.data.associate { it.id to it.isV4 })
        assertEquals(apps.data.map { it.id to it.isV4 }, io { demo.getAppsCache(project.id) }!!.data.map { it.id to it.isV4 })
        val envs = io { demo.getEnvironments(project.defApp.id, project.id) }
        assertEquals(2, io { demo.getEnvironmentsCache(project.defApp.id) }!!.data.size)
        assertEquals(envs.data[0].name, io { demo.getEnvironmentById(envs.data[0].id) }.name)

        // Logout drops the session but keeps the terms flag.
        demo.hasTermsAccepted = true
        demo.logout()
        assertFalse(demo.hasToken)
        assertTrue(demo.hasTermsAccepted)
    }

    /** What openCoreApp does before the first screen: app id and server saved, version, then settings of that config. */
    private fun openApp(appId: String, v4: Boolean): AppSettings {
        val app = sdk.getAppInteractor()
        BaseSDK.isV4 = v4
        io { app.saveAppId(appId); app.saveDemoAppApiUrl(base) }
        SDK.appId = appId
        SDK.demoAppApiUrl = base
        val version = io { app.loadAppVersionAndCache(v4) }!!
        val settings = settingsOf(version.config, v4)
        assertNotNull("$appId settings", settings)
        BaseSDK.appSettings = settings
        return settings!!
    }

    private fun settingsOf(config: String?, v4: Boolean): AppSettings? {
        val done = CompletableDeferred<AppSettings?>()
        val app = sdk.getAppInteractor()
        io { if (v4) app.getV4Settings(fileName = config) { _, s -> done.complete(s) } else app.getAppSettings(fileName = config) { _, s -> done.complete(s) } }
        return done.await15s()
    }

    private fun screen(key: String): BffScreenActionWrapper {
        val done = CompletableDeferred<BffScreenActionWrapper>()
        io { sdk.getScreenInteractor().getScreenModel(key, isUseCache = true, force = false) { _, w -> done.complete(w) } }
        return done.await15s()
    }

    @Test
    fun legacyAppConfigAndScreenLoadThenAnswer304FromCache() {
        val settings = openApp("demo-legacy", v4 = false)
        assertEquals("home", settings.getScreenIds().keys.first())
        val wrapper = screen("home").screenWrapper!!
        assertEquals("home", wrapper.id)
        // Every widget of the screen decodes as the renderer reads it (getSerializedWidget by element type).
        fun walk(w: BffWidgetWrapper) {
            val widget = getSerializedWidget(w)
            assertNotNull("${w.key} (${w.elementType})", widget)
            if (widget is BffStack) widget.children.forEach { walk(it) }
        }
        walk(SDK.json.decodeFromJsonElement(BffViewScreen.serializer(), wrapper.screen!!).view)

        // A second load sends the stored Last-Modified: 304, no screen, and the cached copy stands in.
        assertNull(screen("home").screenWrapper)
        assertEquals("home", io { SDK.screenModelCache()["home"] }?.id)
        assertTrue(io { sdk.getScreenInteractor().isScreenCacheExists("home") })
        // The same for the config: 304 gives null (keep what is there), the cache holds the first answer.
        assertNull(settingsOf(io { sdk.getAppInteractor().loadAppVersionAndCache(false) }!!.config, v4 = false))
        assertEquals(settings.getScreenIds().keys, io { sdk.getAppInteractor().getAppSettingsCache(null) }!!.getScreenIds().keys)
    }

    @Test
    fun v4AppConfigAndScreenLoad() {
        val settings = openApp("demo-v4", v4 = true)
        val key = settings.getScreenIds().keys.first()
        val wrapper = screen(key).screenWrapper!!
        val body = SDK.json.decodeFromJsonElement(V4ViewScreen.serializer(), wrapper.screen!!).body
        fun walk(w: V4WidgetWrapper) {
            assertNotNull("${w.key} (${w.type})", w.getSerializedWidget(allowReturnByType = true))
            w.view.forEach { walk(it) }
        }
        walk(body)
        assertEquals(settings.getScreenIds().keys, io { sdk.getAppInteractor().getAppSettingsCache(null) }!!.getScreenIds().keys)
    }

    @Test
    fun userTokenIsScopedByServerAndAppAndVersionBumpClearsCaches() {
        val user = UserPrefs(SDK.userRealm())
        user[UserPrefs.KEY_AUTH_TOKEN, base, "a"] = "t-a"
        user[UserPrefs.KEY_AUTH_TOKEN, base, "b"] = "t-b"
        assertEquals("", user[UserPrefs.KEY_AUTH_TOKEN, "http://other", "a"])
        user.clear(base, "a") // an async removal
        val deadline = System.currentTimeMillis() + 5_000
        while (user[UserPrefs.KEY_AUTH_TOKEN, base, "a"] != "") check(System.currentTimeMillis() < deadline) { "token kept" }
        assertEquals("t-b", user[UserPrefs.KEY_AUTH_TOKEN, base, "b"])

        // A higher app version code clears the config and screen caches; the same one leaves them.
        val demo = sdk.getDemoInteractor()
        val cache = SDK.appSettingsCache()
        val settings = SDK.json.decodeFromString(AppSettings.serializer(), """{"id":"x"}""")
        io { demo.saveAppVersionCode(7); cache["k"] = settings; demo.saveAppVersionCode(7) }
        assertNotNull(io { cache["k"] })
        io { demo.saveAppVersionCode(8) }
        assertNull(io { cache["k"] })
    }
}
