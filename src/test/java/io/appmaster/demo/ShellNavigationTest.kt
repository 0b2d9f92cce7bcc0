package io.appmaster.demo

import android.os.Looper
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
import io.appmaster.AndroidKeyStoreStandIn
import io.appmaster.awaitMain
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
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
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

/** The shell's navigation: the terms screen's accept, the cold-start root screen, and the Screens factory. */
@RunWith(RobolectricTestRunner::class)
class ShellNavigationTest {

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
    fun clearDemoPrefs() = SDK.demoRealm().executeTransaction { it.deleteAll() }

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
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "io.appmaster.demo.firebaseinitprovider")
        commonScope().getInstance(IDemoInteractor::class.java).hasTermsAccepted = true
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        awaitMain { fm.findFragmentById(R.id.container) is DemoAuthFragment }
        tap(fm.findFragmentById(R.id.container)!!.requireView(), "Log in")
        awaitMain { fm.findFragmentById(R.id.container) is DemoAuthLoginFragment }
        val login = fm.findFragmentById(R.id.container) as DemoAuthLoginFragment
        val fields = nodes(login.requireView()).filter { SemanticsActions.SetText in it.config }
        fields[0].config[SemanticsActions.SetText].action!!(AnnotatedString("Demo@Example.com "))
        fields[1].config[SemanticsActions.SetText].action!!(AnnotatedString("demo-pass-1"))
        tap(login.requireView(), "Sign in")
        // No client key: the sign-in JWT is null, the server answers 401, the interactor's body()!! throws, and the
        // error handler's message lands on the login state, which disables "Sign in"; no session, no navigation.
        awaitMain { nodes(login.requireView()).any { it.isSignIn() && SemanticsProperties.Disabled in it.config } }
        assertTrue(login.viewModel.loginStateLiveData.value.validateMessage!!.isNotBlank())
        assertEquals(listOf(DemoAuthLoginFragment::class.java, false),
            listOf(fm.findFragmentById(R.id.container)!!.javaClass, commonScope().getInstance(IDemoInteractor::class.java).hasToken))
        // Not destroyed: destroying moves focus to the typed field, whose text layout was never placed (see report).
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun signedInColdStartBrowsesWorkspacesProjectsApps() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "io.appmaster.demo.firebaseinitprovider")
        val demo = commonScope().getInstance(IDemoInteractor::class.java)
        // A session seeded as OpenAppTest does: the server's token, then the app's own user lookup and save.
        val token = OkHttpClient().newCall(Request.Builder().url("${StandInServer.base}/api/auth/v2/")
            .post("""{"login":"team@example.com","password":"team-pass-2"}""".toRequestBody("application/json".toMediaType()))
            .build()).execute().use { SDK.json.parseToJsonElement(it.body!!.string()).jsonObject["token"]!!.jsonPrimitive.content }
        val user = CoroutineScope(Dispatchers.IO).async { demo.saveDemoUser(demo.getUser(token, null)!!) }
        awaitMain { user.isCompleted }
        user.getCompleted()
        demo.hasTermsAccepted = true
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        fun screen() = fm.findFragmentById(R.id.container)!!.requireView()
        awaitMain { fm.findFragmentById(R.id.container) is DemoWorkspacesFragment && "Team Workspace" in screenTexts(screen()) }
        tap(screen(), "Team Workspace")
        awaitMain { fm.findFragmentById(R.id.container) is DemoProjectsFragment && "Team Project" in screenTexts(screen()) }
        tap(screen(), "Team Project")
        // The project has no default app, so its apps list opens and loads them. The rows are not asserted: under
        // Robolectric the list below the top bar is never placed (see report), so no row is composed.
        awaitMain { (fm.findFragmentById(R.id.container) as? DemoAppsFragment)?.viewModel?.screenState?.value is ScreenState.Ready }
        val apps = (fm.findFragmentById(R.id.container) as DemoAppsFragment).viewModel.screenState.value as ScreenState.Ready
        assertEquals(listOf("Team App"), apps.data.map { it.name })
        assertTrue("Team Project" in screenTexts(screen()))
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun commonScope() = KTP.openScopes(ApplicationScope::class.java).openSubScope("app scope").openSubScope("common scope")

    private fun tap(view: View, text: String) = nodes(view).single { it.hasText(text) && SemanticsActions.OnClick in it.config }
        .config[SemanticsActions.OnClick].action!!()

    private fun SemanticsNode.hasText(text: String) = config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true

    private fun SemanticsNode.isSignIn() = hasText("Sign in") && SemanticsActions.OnClick in config

    private fun build(screen: Screen): Fragment = (screen as FragmentScreen).createFragment(FragmentFactory())

    private fun SemanticsNode.isAgree() =
        config.getOrNull(SemanticsProperties.Text)?.any { it.text == "I agree" } == true && SemanticsActions.OnClick in config

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> semanticsNodes(view.semanticsOwner.rootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }
}
