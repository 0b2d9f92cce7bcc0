/*
 * Runs the demo app's single activity: it opens a Toothpick scope, injects its dependencies,
 * builds the layout and a hidden bottom sheet that shows workspaces in Compose, and forwards
 * launch intents (deeplinks, app shortcuts, push and local notification taps) to CoreApplication
 * or to a fresh core app launch. Navigation goes through a Cicerone NavigatorHolder that gets the
 * navigator in onResumeFragments and loses it in onPause. Both onCreate and onResume ask Play Core
 * for an immediate update, and onActivityResult reports a non-OK result. Resume requests portrait
 * orientation and pause sets it back to auto.
 */
package io.appmaster.demo.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewModelScope
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import io.appmaster.demo.AppLauncher
import io.appmaster.demo.R
import io.appmaster.demo.di.annotation.ApplicationScope
import io.appmaster.demo.ui.component.AppMasterThemeComponent
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel
import io.appmaster.demo.ui.utils.openCoreApp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.base.toBffLocalNotificationActionParams
import io.appmaster.sdk.base.toFirebasePushNotification
import io.appmaster.sdk.entity.bps.companents.BpsScreenOrientation
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import io.appmaster.sdk.model.interactor.base.IDemoInteractor
import io.appmaster.ui.app.AppUtilsData
import io.appmaster.ui.app.BffApp
import io.appmaster.ui.app.BffBaseFragment
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.welvidex.utils.CoreSupervisor
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.activity.ZoomableActivity
import io.appmaster.ui.global.EventBus
import io.appmaster.ui.util.DemoAppNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import toothpick.ktp.KTP
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope through the main-dispatcher scope below, so launch calls made on the
 * activity itself run on Dispatchers.Main.
 */
class AppActivity : ZoomableActivity(), CoroutineScope {

    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * These lateinit fields are filled by scope.inject(this) in onCreate, and reading one before
     * that call throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appInteractor: IAppInteractor

    @Inject
    lateinit var appLauncher: AppLauncher

    @Inject
    lateinit var colorTools: ColorTools

    @Inject
    lateinit var demoInteractor: IDemoInteractor

    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var json: Json


    @Inject
    lateinit var navigatorHolder: NavigatorHolder

    /**
     * Backed by the binding that onCreate installs with ViewModelUtil before inject runs. The same
     * instance drives workspace loading, the Firebase token upload and the bottom sheet content.
     */
    private val viewModelWorkspace: DemoWorkspacesViewModel by EagerDelegateProvider(DemoWorkspacesViewModel::class.java)


    /**
     * Both fields are assigned in onCreate after setContentView and are null before that, so every
     * use goes through a safe call.
     */
    private var bottomSheetBackground: View? = null
    private var bottomSheetBehavior: BottomSheetBehavior<ComposeView>? = null


    /**
     * The AppUpdateManager is created on first access with this activity as its context; the
     * update checks in onCreate and onResume share it.
     */
    internal val appUpdateManagerLazy: Lazy<AppUpdateManager> = lazy {
        AppUpdateManagerFactory.create(this)
    }

    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult, so that update results
     * can be told apart from other results.
     */
    internal val updateRequestCode = 1111

    companion object {
        /**
         * Acts only on intents that carry this shortcut action; a missing EXTRA_DATA or a null
         * CoreApplication.INSTANCE makes the call do nothing.
         */
        fun handleAppShortcut(intent: Intent) {
            if (intent.action == "FPmrjJp2hKZwqTT7_APP_SHORTCUT") {
                val extraData = intent.getStringExtra("EXTRA_DATA")

                    ?: return
                CoreApplication.INSTANCE?.onAppShortcut(extraData)
            }
        }

        /**
         * Passes the data URI of an ACTION_VIEW intent to CoreApplication.onDeeplink; other
         * actions, intents with no data, or a null INSTANCE are ignored.
         */
        fun handleDeeplink(intent: Intent) {

            if (intent.action == Intent.ACTION_VIEW && intent.data != null) {
                CoreApplication.INSTANCE?.let { coreApp ->
                    intent.data?.let { coreApp.onDeeplink(it) }
                }
            }
        }
    }


    /**
     * Push button taps are parsed and routed inside SDK.coroutineScope, while local notification
     * button taps are parsed at once and go to onLocalNotificationTap. An intent with neither flag
     * does nothing, and a missing EXTRA_DATA defaults to an empty JSON object.
     */
    internal fun handleNotificationIntent(intent: Intent) {
        val extraData = intent.getStringExtra("EXTRA_DATA") ?: "{}"
        val isNotificationButton = intent.getBooleanExtra("EXTRA_IS_NOTIFICATION_BUTTON", false)
        val isLocalNotificationButton =
            intent.getBooleanExtra("EXTRA_IS_LOCAL_NOTIFICATION_BUTTON", false)
        if (isNotificationButton) {
            // After these extras are removed, a later pass over this same intent object reads the
            // flag as false and skips the push branch.
            intent.removeExtra("EXTRA_IS_NOTIFICATION_BUTTON")
            intent.removeExtra("EXTRA_DATA")
            // The visible fragment is checked here on the calling thread and captured as a boolean
            // before the coroutine starts.
            val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
            val isCoreApplicationFragment =
                (currentFragment as? BffBaseFragment)?.isCoreApplication() ?: false
            SDK.coroutineScope.launch {
                try {
                    val pushNotification =
                        extraData.toFirebasePushNotification(json) ?: return@launch
                    val environmentId = pushNotification.environment?.toInt() ?: return@launch
                    var developerUrl = ""
                    // Looks for the API URL in the cached environment list for the push's app
                    // first and takes the last entry whose id matches. With no cache or no match,
                    // the URL stays empty.
                    demoInteractor.getEnvironmentsCache(pushNotification.appId)?.also { response ->
                        developerUrl = response.data.lastOrNull { it.id == environmentId }
                            ?.demoAppApiUrl ?: ""
                    }

                    // Falls back to fetching the environment by id. Any exception there, including
                    // the one from a null result, is caught and leaves the URL blank.
                    if (developerUrl.isBlank()) {
                        try {
                            developerUrl =
                                demoInteractor.getEnvironmentById(environmentId)!!.demoAppApiUrl
                        } catch (e: Exception) {
                        }
                    }
                    val appPrefs = AppPrefs(SDK.appRealm())
                    // The running core app gets the tap only when the container holds a core
                    // application fragment and the push names no app or names the app stored in
                    // AppPrefs. For example, a push for app B while app A is open goes to
                    // openCoreApp for B instead.
                    if (isCoreApplicationFragment && (pushNotification.appId.isBlank() || appPrefs.appId == pushNotification.appId)) {
                        CoreApplication.INSTANCE?.onPushTap(pushNotification)
                    } else {
                        // Launches the app named in the push with the resolved URL, which can
                        // still be blank at this point.
                        openCoreApp(
                            AppUtilsData(
                                appId = pushNotification.appId,
                                demoAppApiUrl = developerUrl,
                                appInteractor = appInteractor,
                                router = appLauncher.router,
                                json = json
                            )
                        )
                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                    recordFirebaseException(e)
                }
            }
        } else if (isLocalNotificationButton) {
            trycatch {
                val bffLocalNotificationActionParams =
                    extraData.toBffLocalNotificationActionParams(json)

                if (bffLocalNotificationActionParams != null) {
                    CoreApplication.INSTANCE?.onLocalNotificationTap(
                        bffLocalNotificationActionParams
                    )
                }
            }
        }
    }

    fun coldStart() {
        appLauncher.coldStart()
    }

    /**
     * Does nothing without a token. Otherwise getDefaultWorkspace and then loadWorkspaces are
     * called on Dispatchers.IO in the view model's scope, so the work is tied to the view model
     * and not to the activity.
     */
    fun initWorkspaces() {
        if (demoInteractor.hasToken) {
            viewModelWorkspace.viewModelScope.launch(Dispatchers.IO) {

                viewModelWorkspace.getDefaultWorkspace()
                viewModelWorkspace.loadWorkspaces()
            }
        }
    }

    /**
     * Passes every result to each fragment in supportFragmentManager before the activity checks
     * it. Of the results, only a non-OK result for the update request shows the toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { fragment ->
            fragment.onActivityResult(requestCode, resultCode, data)
        }
        if (requestCode == updateRequestCode) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(
                    this,
                    "Update canceled or failed. Please try again later.",
                    Toast.LENGTH_LONG
                ).show()

            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape runs immersive full screen, portrait restores the system bars
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
            // Landscape adds FLAG_LAYOUT_NO_LIMITS and FLAG_FULLSCREEN, and the portrait branch
            // clears them, so turning back to portrait does not keep them.
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * The order of steps matters. The theme and decor flags come before super.onCreate, the scope
     * is injected before any injected field or the view model is read, and setContentView runs
     * before the findViewById calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(io.appmaster.demo.R.style.AppMasterDemo)

        window.decorView.apply {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }

        super.onCreate(savedInstanceState)
        // Opens the nested chain ApplicationScope, "app scope", "common scope". The view model
        // binding has to be installed on this scope before inject.
        val scope =
            KTP.openScopes(ApplicationScope::class.java).openSubScope("app scope")
                .openSubScope("common scope")
        ViewModelUtil.installViewModelBinding(scope, this, DemoWorkspacesViewModel::class.java, null)
        scope.inject(this)

        setContentView(R.layout.activity_app)
        SDK.init(this@AppActivity)
        SDK.onCreatePrefs(applicationContext)
        initWorkspaces()

        val bottomSheetView: ComposeView = findViewById(R.id.bottom_sheet_container)
        bottomSheetBackground = findViewById(R.id.bottomSheetBackgroundLayer)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView)
        // The sheet starts hidden and cannot be dragged, so it moves only when its state is set in
        // code, as toggleBottomSheet does.
        bottomSheetBehavior?.skipCollapsed = true
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSheetBehavior?.isDraggable = false
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Hides the dim background layer whenever the sheet reaches HIDDEN, by whatever
                // route it gets there.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetBackground?.visibility = View.GONE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        bottomSheetBackground?.setOnClickListener { toggleBottomSheet() }
        bottomSheetView.setContent {
            AppMasterThemeComponent(
                content = { WorkspacesBottomSheetContent(activity = this, viewModelWorkspace = viewModelWorkspace) })
        }

        // Cold start and the handling of the launch intent run only on a fresh create. On
        // recreation savedInstanceState is non-null, so the same intent is not handled a second
        // time.
        if (savedInstanceState == null) {
            BffApp.APP_SHORTCUT_INTENT =
                Intent(this, AppActivity::class.java)
            appLauncher.coldStart()
            handleDeeplink(intent)
            handleAppShortcut(intent)
            handleNotificationIntent(intent)

        }
        // Unlike the block above, this runs on every create, recreations included.
        viewModelWorkspace.putFirebaseToken()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val fragment =
                    supportFragmentManager.findFragmentById(R.id.container) as? BffBaseFragment
                // The fragment in the container gets Back first. The activity finishes only when
                // that fragment is not a BffBaseFragment or its onBackPressed returns null.
                if (fragment == null || fragment.onBackPressed() == null) {
                    finish()
                }
            }
        })

        // Starts an immediate update flow only when an update is available and the immediate type
        // is allowed; its outcome comes back through updateRequestCode.
        appUpdateManagerLazy.value.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                appUpdateManagerLazy.value.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    updateRequestCode
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CoreSupervisor.clear()
        SDK.onDestroyPrefs()
    }

    /**
     * Handles intents sent to the running instance. There is no cold start here, and the
     * notification handler runs before the shortcut handler.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        handleDeeplink(intent)
        handleNotificationIntent(intent)
        handleAppShortcut(intent)
    }

    override fun onPause() {
        super.onPause()
        setScreenOrientation(BpsScreenOrientation.AUTO)
        // While detached, Cicerone keeps route commands in the holder until onResumeFragments
        // attaches the navigator again.
        navigatorHolder.removeNavigator()
    }

    override fun onResume() {
        super.onResume()
        // Repeats the SDK setup from onCreate each time the activity returns to the foreground.
        SDK.init(this@AppActivity)
        SDK.onCreatePrefs(applicationContext)
        // Saves the constant passed here through demoInteractor in SDK.coroutineScope, apart from
        // the main-thread resume work.
        SDK.coroutineScope.launch {
            demoInteractor.saveAppVersionCode(273)
        }
        // Portrait is requested on each resume and reset to AUTO in onPause, so a screen that
        // needs landscape must call setScreenOrientation after resume.
        setScreenOrientation(BpsScreenOrientation.PORTRAIT)

        appUpdateManagerLazy.value.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                appUpdateManagerLazy.value.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    updateRequestCode
                )
            }
        }
    }

    /**
     * Built on first attach and reused by each later onResumeFragments; it drives the container
     * fragment with the four transition animations.
     */
    private val navigatorLazy: Lazy<Navigator> = lazy {
        DemoAppNavigator(
            activity = this,
            containerId = R.id.container,
            fragmentManager = this@AppActivity.supportFragmentManager,
            exit = R.anim.exit,
            enter = R.anim.enter,
            popEnter = R.anim.pop_enter,
            popExit = R.anim.pop_exit
        )
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigatorLazy.value)
    }

    /**
     * LANDSCAPE and PORTRAIT map to fixed orientations, and every other value, AUTO included, maps
     * to UNSPECIFIED so the system chooses. The assignment runs inside trycatch.
     */
    fun setScreenOrientation(value: BpsScreenOrientation) {
        trycatch {
            requestedOrientation = when (value) {
                BpsScreenOrientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                BpsScreenOrientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
    }

    /**
     * Reloads workspaces on every toggle. From COLLAPSED the sheet and background are hidden, and
     * from any other state, hidden included, both are shown and the sheet collapses.
     */
    fun toggleBottomSheet() {
        initWorkspaces()
        bottomSheetBehavior?.let { behavior ->
            if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBackground?.visibility = View.GONE
                behavior.state = BottomSheetBehavior.STATE_HIDDEN
            } else {
                bottomSheetBackground?.visibility = View.VISIBLE
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
