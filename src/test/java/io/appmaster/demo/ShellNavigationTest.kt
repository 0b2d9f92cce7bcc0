package io.appmaster.demo

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.compose.runtime.snapshots.Snapshot
import com.google.firebase.messaging.RemoteMessage
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import io.appmaster.close
import io.appmaster.demo.service.NotificationService
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.welvidex.utils.KeyManager
import io.appmaster.sdk.utils.JWTManager
import org.junit.Assert.assertFalse
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.time.Duration
import java.util.Base64
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.Command
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Replace
import com.github.terrakok.cicerone.Screen
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.firebase.provider.FirebaseInitProvider
import io.appmaster.StandInServer
import io.appmaster.CredentialServiceStandIn
import io.appmaster.AndroidKeyStoreStandIn
import io.appmaster.awaitMain
import io.appmaster.demoSessionToken
import io.appmaster.frame
import io.appmaster.screenTexts
import io.appmaster.demo.di.annotation.ApplicationScope
import io.appmaster.semanticsNodes
import io.appmaster.demo.ui.AppActivity
import io.appmaster.demo.ui.screen.app.DemoAppsFragment
import io.appmaster.demo.ui.screen.auth.DemoAuthFragment
import io.appmaster.demo.ui.screen.auth.DemoAuthLoginFragment
import io.appmaster.demo.ui.screen.auth.DemoLoginFailedFragment
import io.appmaster.demo.ui.screen.auth.DemoQRScannerFragment
import io.appmaster.demo.ui.screen.auth.LinkedInAuthSignInFragment
import io.appmaster.demo.ui.screen.empty.DemoAppNotPublishedFragment
import io.appmaster.demo.ui.screen.environment.DemoEnvironmentsFragment
import io.appmaster.demo.ui.screen.error.PreconditionFailedFragment
import io.appmaster.demo.ui.screen.project.DemoProjectsFragment
import io.appmaster.demo.ui.screen.settings.DemoSettingsFragment
import io.appmaster.demo.ui.screen.terms.DemoTermsFragment
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesFragment
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.demo.DemoWorkspace
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.model.data.storage.DemoPrefs
import io.appmaster.sdk.model.interactor.base.IDemoInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import androidx.compose.ui.text.AnnotatedString
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import toothpick.ktp.KTP

/** The shell's test steps: the stand-in server, a lazily created app, sign-in, taps and frame waits. */
abstract class ShellSteps {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StandInServer.start("shell-navigation-test.log")
            AndroidKeyStoreStandIn.install()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = StandInServer.stop()
    }

    // The Realm stand-in keeps its stores for the whole JVM: leave no accepted terms or token to later tests.
    @After
    fun clearDemoPrefs() {
        SDK.demoRealm().executeTransaction { it.deleteAll() }
        // Nor a client key: a process starts without one; nor the app context of a test that left its activity undestroyed
        // (what AppActivity.onDestroy resets).
        JWTManager.sps = null
        SDK.onDestroyPrefs()
        ShadowChoreographer.setPaused(false)
    }

    /** A fresh client key (an EC P-256 private JWK) in the app's files, where the app reads it when it starts. */
    protected fun putClientKey() {
        val pair = KeyPairGenerator.getInstance("EC", BouncyCastleProvider()).apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        fun b64(n: BigInteger) = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(ByteArray(32).also { n.toByteArray().takeLast(32).toByteArray().let { b -> b.copyInto(it, 32 - b.size) } })
        val w = (pair.public as ECPublicKey).w
        val dir = RuntimeEnvironment.getTempDirectory().createIfNotExists("io.appmaster.demo-dataDir").resolve("files/static").toFile()
        dir.mkdirs()
        File(dir, "sps.jwk").writeText("""{"kty":"EC","crv":"P-256","x":"${b64(w.affineX)}","y":"${b64(w.affineY)}",""" +
            """"d":"${b64((pair.private as ECPrivateKey).s)}"}""")
    }

    /** The app from the start, as the launcher starts it, with the terms accepted. */
    protected fun start(): ActivityController<AppActivity> {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "io.appmaster.demo.firebaseinitprovider")
        commonScope().getInstance(IDemoInteractor::class.java).hasTermsAccepted = true
        return Robolectric.buildActivity(AppActivity::class.java).setup().also { current = it }
    }

    protected var current: ActivityController<AppActivity>? = null

    /**
     * Leaves the app stopped, not destroyed: after an activity that showed the projects screen is destroyed, later tests'
     * screens in this JVM no longer draw their state changes (see report).
     */
    protected fun ActivityController<AppActivity>.leave() {
        pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun ActivityController<AppActivity>.screen() = get().supportFragmentManager.findFragmentById(R.id.container)

    /** The sign-in screen's "Log in", then the email and password typed and "Sign in". */
    protected fun ActivityController<AppActivity>.typeSignIn(email: String, password: String) {
        awaitFrames { screen() is DemoAuthFragment }
        tap(screen()!!.requireView(), "Log in")
        awaitFrames { screen() is DemoAuthLoginFragment }
        val view = screen()!!.requireView()
        val fields = nodes(view).filter { SemanticsActions.SetText in it.config }
        fields[0].config[SemanticsActions.SetText].action!!(AnnotatedString(email))
        fields[1].config[SemanticsActions.SetText].action!!(AnnotatedString(password))
        tap(view, "Sign in")
    }

    /** Signed in by password as the stand-in's shell user, on its workspace's projects. */
    protected fun signedInAsShellUser(): ActivityController<AppActivity> {
        putClientKey()
        val controller = start()
        controller.typeSignIn("shell@example.com", "shell-pass-3")
        awaitFrames { controller.screen() is DemoWorkspacesFragment && "Shell Workspace" in screenTexts(controller.screen()!!.requireView()) }
        tap(controller.screen()!!.requireView(), "Shell Workspace")
        awaitFrames { controller.screen() is DemoProjectsFragment && "Unpublished Project" in screenTexts(controller.screen()!!.requireView()) }
        return controller
    }

    /** Like awaitMain, but moves the clock one frame a step, so lists place their rows and spinners don't spin on. */
    protected fun awaitFrames(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out on ${current?.let { it.screen()?.javaClass?.simpleName + " " + screenTexts(it.get().window.decorView) + " " + (it.screen() as? DemoEnvironmentsFragment)?.viewModel?.screenState?.value }}",
                System.currentTimeMillis() < deadline)
            Thread.sleep(10)
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
        }
    }

    protected fun commonScope() = KTP.openScopes(ApplicationScope::class.java).openSubScope("app scope").openSubScope("common scope")

    protected fun tap(view: View, text: String) = nodes(view).single { it.hasText(text) && SemanticsActions.OnClick in it.config }
        .config[SemanticsActions.OnClick].action!!()

    /** A finger's touch (down, then up) at the middle of the button drawn with [glyph] (res/values/icons.xml). */
    protected fun ActivityController<AppActivity>.touch(glyph: String) {
        val at = nodes(screen()!!.requireView()).single { it.hasText(glyph) && SemanticsActions.OnClick in it.config }.boundsInWindow.center
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
            .forEach { get().window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, it, at.x, at.y, 0)) }
    }

    protected fun SemanticsNode.hasText(text: String) = config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

    protected fun SemanticsNode.isSignIn() = hasText("Sign in") && SemanticsActions.OnClick in config

    protected fun build(screen: Screen): Fragment = (screen as FragmentScreen).createFragment(FragmentFactory())

    protected fun SemanticsNode.isAgree() =
        config.getOrNull(SemanticsProperties.Text)?.any { it.text == "I agree" } == true && SemanticsActions.OnClick in config

    protected fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> semanticsNodes(view.semanticsOwner.rootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }
}

/**
 * The shell's jobs from the start against the stand-in server: the terms screen's accept, the cold-start root screen, the
 * Screens factory, password and QR sign-in and their messages, apps search, an environment's Run, the not-published
 * screen, sign-out from settings and a push tap. The application is created lazily, so that a test can put a fresh
 * client key into the app's files before the app starts and reads it (the tree holds none). CoreApplication loads a
 * native library the tree lacks: Robolectric instruments it, which skips the load.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"], shadows = [CredentialServiceStandIn::class])
@RunWith(RobolectricTestRunner::class)
class ShellNavigationTest : ShellSteps() {

    @Test
    fun agreeingToTermsOpensSignIn() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "io.appmaster.demo.firebaseinitprovider")
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        awaitMain { fm.findFragmentById(R.id.container) is DemoTermsFragment }
        awaitMain { nodes(fm.findFragmentById(R.id.container)!!.requireView()).any { it.isAgree() } }
        // "I agree" stays disabled until the text has been scrolled to its end.
        val view = fm.findFragmentById(R.id.container)!!.requireView()
        nodes(view).filter { SemanticsActions.ScrollBy in it.config }
            .forEach { it.config[SemanticsActions.ScrollBy].action!!(0f, 1e6f) }
        awaitMain { nodes(view).single { it.isAgree() }.config.getOrNull(SemanticsProperties.Disabled) == null }
        nodes(view).single { it.isAgree() }.config[SemanticsActions.OnClick].action!!()
        awaitMain { fm.findFragmentById(R.id.container) is DemoAuthFragment }
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun coldStartPicksRootScreenFromPrefs() {
        val scope = KTP.openScopes(ApplicationScope::class.java).openSubScope("app scope").openSubScope("common scope")
        val launcher = scope.getInstance(AppLauncher::class.java)
        val interactor = scope.getInstance(IDemoInteractor::class.java)
        val roots = mutableListOf<Screen>()
        scope.getInstance(NavigatorHolder::class.java).setNavigator(object : Navigator {
            override fun applyCommands(commands: Array<out Command>) {
                commands.filterIsInstance<Replace>().forEach { roots += it.screen }
            }
        })
        fun rootAfterColdStart(): Class<*> {
            roots.clear()
            launcher.coldStart()
            awaitMain { roots.isNotEmpty() }
            return build(roots.single()).javaClass
        }
        DemoPrefs(SDK.demoRealm()).authToken = "token"
        // Terms come before the token: a signed-in user who has not accepted them sees the terms.
        assertEquals(DemoTermsFragment::class.java, rootAfterColdStart())
        interactor.hasTermsAccepted = true
        assertEquals(DemoWorkspacesFragment::class.java, rootAfterColdStart())
        runBlocking { interactor.saveDefaultWorkspace(DemoWorkspace(7, "Team")) }
        assertEquals(DemoProjectsFragment::class.java, rootAfterColdStart())
        interactor.logout()
        assertEquals(DemoAuthFragment::class.java, rootAfterColdStart())
    }

    @Test
    fun eachScreenBuildsItsFragment() {
        val expected = mapOf(
            Screens.PreconditionFailedScreen() to PreconditionFailedFragment::class.java,
            Screens.AuthLoginScreen() to DemoAuthLoginFragment::class.java,
            Screens.AuthQRScreen() to DemoQRScannerFragment::class.java,
            Screens.AuthScreen() to DemoAuthFragment::class.java,
            Screens.AuthLoginFailedScreen() to DemoLoginFailedFragment::class.java,
            Screens.LinkedInSignInScreen() to LinkedInAuthSignInFragment::class.java,
            Screens.AppNotPublished("Shop", "Dev", "a1", "https://dev.example") to DemoAppNotPublishedFragment::class.java,
            Screens.TermsOfServiceScreen() to DemoTermsFragment::class.java,
            Screens.AppsScreen("Shop", 5, "a1", "Dev", "2") to DemoAppsFragment::class.java,
            Screens.WorkspacesScreen() to DemoWorkspacesFragment::class.java,
            Screens.ProjectsScreen() to DemoProjectsFragment::class.java,
            Screens.EnvironmentsScreen(5, "a1", "2", "Proj", "Shop", "", "", "", isV4 = true) to DemoEnvironmentsFragment::class.java,
            Screens.SettingsScreen() to DemoSettingsFragment::class.java,
        )
        expected.forEach { (screen, fragment) -> assertEquals(fragment, build(screen).javaClass) }
        // Screens with parameters hand them to the fragment under the keys it reads.
        val apps = build(Screens.AppsScreen("Shop", 5, "a1", "Dev", "2")).requireArguments()
        assertEquals(listOf(5, "Shop"), listOf(apps.getInt("app_id"), apps.getString("app_name")))
        val envs = build(Screens.EnvironmentsScreen(5, "a1", "2", "Proj", "Shop", "", "", "", isV4 = true)).requireArguments()
        assertEquals(listOf(5, "a1", true), listOf(envs.getInt("app_id"), envs.getString("def_app_id"), envs.getBoolean("is_v4")))
    }

    @Test
    fun passwordSignInWithoutClientKeyIsRefused() {
        val controller = start()
        controller.typeSignIn("Demo@Example.com ", "demo-pass-1")
        // No client key: the sign-in JWT is null, the server answers 401, and its message shows above the form, whose
        // "Sign in" stays disabled until a field changes; no session, no navigation.
        val login = controller.screen() as DemoAuthLoginFragment
        awaitFrames { screenTexts(login.requireView()).any { "Invalid email or password" in it } }
        assertTrue(nodes(login.requireView()).any { it.isSignIn() && SemanticsProperties.Disabled in it.config })
        assertEquals(listOf(DemoAuthLoginFragment::class.java, false),
            listOf(controller.screen()!!.javaClass, commonScope().getInstance(IDemoInteractor::class.java).hasToken))
        // Not destroyed: destroying moves focus to the typed field, whose text layout was never placed (see report).
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun passwordSignInWithClientKeyOpensWorkspaces() {
        putClientKey()
        val controller = start()
        controller.typeSignIn("demo@example.com", "demo-pass-1")
        awaitFrames { controller.screen() is DemoWorkspacesFragment && "Demo Workspace" in screenTexts(controller.screen()!!.requireView()) }
        // The sign-in made the session key pair in the key store, which signs the session's requests (x-auth-sign).
        assertTrue(KeyManager.isKeyPresent(KeyManager.appMasterSessionKey))
        assertTrue(commonScope().getInstance(IDemoInteractor::class.java).hasToken)
        controller.leave()
    }

    @Test
    fun wrongPasswordAndEmptyFieldShowMessages() {
        putClientKey()
        val controller = start()
        controller.typeSignIn("demo@example.com", "not-the-password")
        val view = controller.screen()!!.requireView()
        awaitFrames { screenTexts(view).any { "Invalid email or password" in it } }
        // An emptied field: "Sign in" checks the form and the field's message shows.
        nodes(view).filter { SemanticsActions.SetText in it.config }[1].config[SemanticsActions.SetText].action!!(AnnotatedString(""))
        awaitFrames { nodes(view).any { it.isSignIn() && SemanticsProperties.Disabled !in it.config } }
        tap(view, "Sign in")
        awaitFrames { "Required field" in screenTexts(view) }
        assertTrue(controller.screen() is DemoAuthLoginFragment)
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun qrSignInTakesTheServersMagicLinkAndRefusesAnUnknownOne() {
        putClientKey()
        // The QR code a signed-in web session shows (the stand-in issues it for a session).
        val session = demoSessionToken()
        val qr = OkHttpClient().newCall(Request.Builder().url("${StandInServer.base}/api/auth/magic/")
            .header("Authorization", "Bearer $session").post("{}".toRequestBody("application/json".toMediaType()))
            .build()).execute().use { it.body!!.string() }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        var controller = start()
        fun scan(text: String, torch: Boolean = false) {
            awaitFrames { controller.screen() is DemoAuthFragment }
            tap(controller.screen()!!.requireView(), "Scan QR code")
            awaitFrames { (controller.screen() as? DemoQRScannerFragment)?.barcodeView != null }
            if (torch) {
                // The device has a flash: the torch button shows the torch-off glyph, and a tap turns it to the torch-on one.
                val view = controller.screen()!!.requireView()
                awaitFrames { "\u2298" in screenTexts(view) }
                tap(view, "\u2298")
                awaitFrames { "\u26A1" in screenTexts(view) }
            }
            // What the camera's decoder hands the scanner view when it reads the code.
            val barcodeView = (controller.screen() as DemoQRScannerFragment).barcodeView!!.barcodeView
            val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(barcodeView)
            (callback as BarcodeCallback).barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
        }
        scan(qr.replace(Regex("magic/[\\w-]+/"), "magic/used-key/"), torch = true)
        awaitFrames { controller.screen() is DemoLoginFailedFragment }
        tap(controller.screen()!!.requireView(), "Back to login")
        awaitFrames { controller.screen() is DemoAuthLoginFragment }
        controller.leave()
        // Started again, the server's own link signs in.
        controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        scan(qr)
        awaitFrames { controller.screen() is DemoWorkspacesFragment && "Demo Workspace" in screenTexts(controller.screen()!!.requireView()) }
        controller.leave()
    }

    @Test
    fun searchingAppsFiltersTheList() {
        putClientKey()
        val controller = start()
        controller.typeSignIn("team@example.com", "team-pass-2")
        fun screen() = controller.screen()!!.requireView()
        awaitFrames { controller.screen() is DemoWorkspacesFragment && "Team Workspace" in screenTexts(screen()) }
        tap(screen(), "Team Workspace")
        awaitFrames { controller.screen() is DemoProjectsFragment && "Team Project" in screenTexts(screen()) }
        tap(screen(), "Team Project")
        // The project has no default app, so its apps list opens and loads them.
        fun shown() = ((controller.screen() as? DemoAppsFragment)?.viewModel?.screenState?.value as? ScreenState.Ready)?.data?.map { it.name }
        awaitFrames { shown() == listOf("Team App") }
        val search = nodes(screen()).first { SemanticsActions.SetText in it.config }
        search.config[SemanticsActions.SetText].action!!(AnnotatedString("zzz"))
        awaitFrames { shown().isNullOrEmpty() }
        search.config[SemanticsActions.SetText].action!!(AnnotatedString("TEAM"))
        awaitFrames { shown() == listOf("Team App") }
        // The top bar's back arrow, touched where it is drawn, leads back to the projects.
        controller.touch("\u2190")
        awaitFrames { controller.screen() is DemoProjectsFragment && "Team Project" in screenTexts(screen()) }
        controller.leave()
    }

    @Test
    fun unpublishedDefaultAppShowsNotPublishedScreen() {
        val controller = signedInAsShellUser()
        tap(controller.screen()!!.requireView(), "Unpublished Project")
        awaitFrames { controller.screen() is DemoAppNotPublishedFragment &&
            "The application is not published" in screenTexts(controller.screen()!!.requireView()) }
        controller.leave()
    }

    @Test
    fun signingOutFromSettingsOpensSignIn() {
        val controller = signedInAsShellUser()
        // The top bar's gear opens settings, whose back arrow leads back; touched where they are drawn.
        fun settings() = controller.screen() is DemoSettingsFragment && "Log out" in screenTexts(controller.screen()!!.requireView())
        controller.touch("\u2699")
        awaitFrames { settings() }
        controller.touch("\u2190")
        awaitFrames { controller.screen() is DemoProjectsFragment && "Unpublished Project" in screenTexts(controller.screen()!!.requireView()) }
        controller.touch("\u2699")
        awaitFrames { settings() }
        tap(controller.screen()!!.requireView(), "Log out")
        // The confirm dialog is a window of its own.
        fun dialogNodes() = ShadowDialog.getLatestDialog()?.window?.decorView?.let { nodes(it) }.orEmpty()
        awaitFrames { dialogNodes().any { it.hasText("Do you want to log out?") } }
        dialogNodes().single { it.hasText("Log out") && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        awaitFrames { controller.screen() is DemoAuthFragment }
        assertFalse(commonScope().getInstance(IDemoInteractor::class.java).hasToken)
        controller.leave()
    }

    @Test
    fun tappingAPushOpensTheAppItPointsTo() {
        val controller = signedInAsShellUser()
        // Firebase hands the push to the app's messaging service, which posts the notification.
        val service = Robolectric.setupService(NotificationService::class.java)
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("google.message_id", "m1")
            putString("data", """{"app_id":"shell-app","environment":4,"notification":{"title":"Hello","body":"Open the app"}}""")
        }))
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        awaitFrames { shadowOf(manager).allNotifications.isNotEmpty() }
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE))
        // The tap: the content intent reaches the running activity.
        controller.newIntent(shadowOf(notification.contentIntent).savedIntent)
        awaitFrames { controller.screen() is CoreApplication && "Shell app home" in screenTexts(controller.get().window.decorView) }
        controller.leave()
    }
}

/** An environment's Run, in a JVM of its own: after the other shell tests' activities, its rows are never drawn. */
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"], shadows = [CredentialServiceStandIn::class])
@RunWith(RobolectricTestRunner::class)
class EnvironmentRunTest : ShellSteps() {

    // A phone-sized screen: at Robolectric's default size the environment rows are not placed.
    @Config(qualifiers = "w411dp-h891dp")
    @Test
    fun runOnAnEnvironmentOpensTheAppThere() {
        val controller = signedInAsShellUser()
        fun screen() = controller.screen()!!.requireView()
        tap(screen(), "Unbuilt Project")
        // Its default environment has no address: the environments list opens; "Run" on the built one opens the app.
        // Lazy rows are placed on a frame: frames follow the clock that awaitFrames moves, and the window draws each one
        // (as a device does; the draw lays out what was composed since, which a paused frame scheduler may leave undone).
        ShadowChoreographer.setPaused(true)
        awaitFrames { frame(controller.get().window.decorView); controller.screen() is DemoEnvironmentsFragment && "Shell local" in screenTexts(screen()) }
        nodes(screen()).filter { it.hasText("Run") && SemanticsActions.OnClick in it.config }[1].config[SemanticsActions.OnClick].action!!()
        awaitFrames { controller.screen() is CoreApplication && "Shell app home" in screenTexts(controller.get().window.decorView) }
        controller.leave()
    }
}
