/*
 * Hosts the whole generated app inside one fragment: it owns the sub-navigation router and a
 * `chain` list of standard screens, the bottom sheet, the two side drawers, the modal layer, and
 * the fullscreen-video and geo-picker containers. It also forwards screen and widget store calls
 * to CoreAppViewModel. Navigation actions from `viewModel.navigateAction` reach `navigate`, which
 * picks a target by screen type: a nested tab or bottom-nav container, a sheet, a modal, an image
 * viewer or the Cicerone router. Back presses first try to close the modal, the drawers and the
 * bottom sheet, and only then reach the current child fragment. The companion's static `INSTANCE`
 * is set by `newInstance`, and its accessors read that fragment first and then
 * `CoreService.INSTANCE`. Lifecycle order matters: onCreate injects the view model and registers
 * receivers, onCreateView inflates the binding, and onViewCreated wires behaviours, Compose
 * content and block handlers.
 */
package io.appmaster.ui.core

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.nfc.tech.NfcA
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.lifecycleScope
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.AppNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationManagerClient
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.stfalcon.imageviewer.StfalconImageViewer
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.sdk.entity.bps.companents.BpsScreenOrientation
import io.appmaster.sdk.entity.bps.params.BpsCurrentLocationParams
import io.appmaster.sdk.entity.bps.params.BpsDeeplinkParams
import io.appmaster.sdk.entity.bps.params.BpsPermissionResultParams
import io.appmaster.sdk.entity.data.BffFirebasePushNotification
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.module.BffModule
import io.appmaster.sdk.entity.screen.BffScreen
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.trigger.params.BffGetCurrentGeoPositionActionParams
import io.appmaster.sdk.entity.trigger.params.BffImageViewerQueryParams
import io.appmaster.sdk.entity.trigger.params.BffLocalNotificationActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigationType
import io.appmaster.sdk.entity.trigger.params.BffRequestPermissionParams
import io.appmaster.sdk.entity.trigger.params.BffSheetActionParams
import io.appmaster.sdk.entity.trigger.params.BffUseExistingType
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.model.interactor.base.IServerRequestInteractor
import io.appmaster.ui.R
import io.appmaster.ui.app.BffBackPressedType
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.app.sendActionToCoreService
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.component.ThemeComponent
import io.appmaster.ui.core.background.CoreService
import io.appmaster.ui.core.background.SchedulerWorker
import io.appmaster.ui.core.block_extensions.registerBiometric
import io.appmaster.ui.core.block_extensions.registerCallToAction
import io.appmaster.ui.core.block_extensions.registerFgService
import io.appmaster.ui.core.block_extensions.getCurrentGeoPosition
import io.appmaster.ui.core.block_extensions.registerGetCurrentGeoPosition
import io.appmaster.ui.core.block_extensions.registerGetNetworkType
import io.appmaster.ui.core.block_extensions.registerHapticAction
import io.appmaster.ui.core.block_extensions.registerIAP
import io.appmaster.ui.core.block_extensions.registerLFS
import io.appmaster.ui.core.block_extensions.registerLocalNotification
import io.appmaster.ui.core.block_extensions.registerPushToken
import io.appmaster.ui.core.block_extensions.registerRequestPermission
import io.appmaster.ui.core.block_extensions.registerSelectFiles
import io.appmaster.ui.core.block_extensions.registerSetScreenOrientation
import io.appmaster.ui.core.block_extensions.setScreenOrientation
import io.appmaster.ui.core.block_extensions.executeRequestPermission
import io.appmaster.ui.core.block_extensions.onSelectedUniversalFile
import io.appmaster.ui.core.block_extensions.onSelectedMediaFile
import io.appmaster.ui.core.block_extensions.onSelectFilesPermissionsResult
import io.appmaster.ui.core.block_extensions.onLFSPermissionsResult
import io.appmaster.ui.core.block_extensions.onGeoPositionRequestPermissionResult
import io.appmaster.ui.core.block_extensions.onRecordVideoRequestPermissionResult
import io.appmaster.ui.core.block_extensions.onPostNotificationRequestPermissionResult
import io.appmaster.ui.databinding.FragmentCoreApplicationBinding
import io.appmaster.ui.db.DatabaseManager
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BaseFragment
import io.appmaster.ui.global.EventBus
import io.appmaster.ui.global.continueExecuteBps
import io.appmaster.ui.screen.bottomnav.BottomNavScreenFragment
import io.appmaster.ui.screen.itemelem.ItemElemContainerFragment
import io.appmaster.ui.screen.sheet.SheetScreenFragment
import io.appmaster.ui.screen.tab.TabScreenFragment
import io.appmaster.ui.screen.v4.sheet.V4SheetScreenFragment
import io.appmaster.ui.util.DemoAppNavigator
import io.appmaster.ui.util.BffTextButton
import me.DemoBottomToolbarItemContent
import io.appmaster.ui.util.ConnectionStateMonitor
import io.appmaster.ui.util.UniversalFileSelector
import io.appmaster.ui.util.VideoPlayer
import io.appmaster.ui.util.iap.BillingClientLifecycle
import io.appmaster.ui.util.launchWhenStarted
import io.appmaster.ui.util.loadImage
import io.appmaster.ui.worker.SendMobileMetricsWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import me.OpenBottomSheetAction
import me.leolin.shortcutbadger.ShortcutBadger
import toothpick.ktp.binding.module
import toothpick.ktp.delegate.EagerDelegateProvider
import toothpick.smoothie.viewmodel.ViewModelUtil
import toothpick.smoothie.viewmodel.closeOnViewModelCleared
import java.util.UUID
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.ScreenState
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Most public members wrap a view-model call in try/catch and turn any exception into false, null,
 * an empty value or nothing. UI steps go through `binding?`, so they do nothing outside the
 * onCreateView..onDestroyView window.
 */
class CoreApplication : BaseFragment() {

    /**
     * Toothpick fills these eager delegates when onCreate calls `inject(this)` on the scope, so
     * code that reads them must run after that call.
     */
    val viewModel: CoreAppViewModel by EagerDelegateProvider(CoreAppViewModel::class.java)
    private val ciceroneHolder: LocalCiceroneHolder by EagerDelegateProvider(LocalCiceroneHolder::class.java)
    private val globalRouter: Router by EagerDelegateProvider(Router::class.java)

    /**
     * The holder returns the Cicerone kept under the "core.application" key. The same key names
     * this fragment's event-bus channel in onCreate and the screen owner passed to
     * `EventBus.getScreenByType` in `navigate`.
     */
    private val cicerone: Cicerone<Router> get() = ciceroneHolder.getCicerone("core.application")
    /**
     * Every sub-navigation command goes through this router. Which container it fills depends on
     * the navigator set at that moment: `bffAppNavigator`, `fullscreenVideoNavigator` or
     * `locationPickerNavigator`.
     */
    internal val router: Router get() = cicerone.router

    /**
     * Holds the output URI handed to TakePicture or CaptureVideo. It must be set before either
     * launcher runs, because both result callbacks read it back. The same field serves photos and
     * videos.
     */
    var videoUri: Uri? = null
    /**
     * Copied from the view model in onViewCreated. It decides whether the demo toolbar can be
     * dragged and shows logcat.
     */
    var isShowLogcat: Boolean = false
        private set
    /**
     * Set in onStop and checked in onResume. Because of this, "app_on_foreground" fires only when
     * the fragment returns after being stopped, never on the first resume.
     */
    private var backgrounded = false
    /**
     * Params of the last standard (non-sheet, non-modal) navigation, with navType rewritten to
     * ROOT when that navigation counted as a root. While it is null, the next standard screen
     * becomes the main root.
     */
    private var navParams: BffNavigateActionParams? = null
    /**
     * Params of the last sheet or modal navigation. `updateMaxOpen` resizes a sheet only when its
     * screen key matches this value's screen.
     */
    private var sheetNavParams: BffNavigateActionParams? = null

    internal var bottomSheetFragment: ItemElemContainerFragment? = null
    private var leftSideSheetFragment: ItemElemContainerFragment? = null
    private var rightSideSheetFragment: ItemElemContainerFragment? = null
    /**
     * Created in onCreate, enabled in onStart and disabled in onStop, so connectivity changes are
     * only watched while the fragment is started.
     */
    private var connectionMonitor: ConnectionStateMonitor? = null

    // NFC
    var detectedNFCIntentTag: NfcA? = null
    /**
     * onDestroyView drops these references; the detected tag is closed there before being cleared.
     */
    var nfcCountDownTimer: CountDownTimer? = null
    var nfcBackgroundRead = false
    var nfcReadTimeout: Long = 0L

    /**
     * Assigned in onCreate from a `LocationManagerClient` built on the fragment context.
     */
    var fusedLocationClient: FusedLocationProviderClient? = null

    /**
     * Read lazily from the "linked_in_client_id" argument that `newInstance` always puts in the
     * bundle (default ""). `navigate` dereferences it with !!, so the fragment must come from
     * `newInstance`.
     */
    private val linkedInClientId: String? by lazy { arguments?.getString("linked_in_client_id") }

    /**
     * Read from the root window insets of the fragment view; 0 and false while there is no view.
     */
    val keyboardHeight: Int
        get() = view?.let { ViewCompat.getRootWindowInsets(it) }
            ?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0

    val isKeyboardOpen: Boolean
        get() = view?.let { ViewCompat.getRootWindowInsets(it) }
            ?.isVisible(WindowInsetsCompat.Type.ime()) ?: false

    /**
     * Lazy because `requireActivity` only works once the fragment is attached. It places standard
     * screens in sub_navigation_container with the enter, exit and pop animations. It is set as
     * the navigator in onCreateView and again before each standard navigation.
     */
    private val bffAppNavigator by lazy {
        DemoAppNavigator(requireActivity(), R.id.sub_navigation_container, childFragmentManager,
            enter = R.anim.enter, exit = R.anim.exit,
            popEnter = R.anim.pop_enter, popExit = R.anim.pop_exit)
    }
    /**
     * No animations. `navigate` sets it just before routing a fullscreen-video screen, and it
     * stays the active navigator until the next standard navigation puts `bffAppNavigator` back.
     */
    private val fullscreenVideoNavigator by lazy {
        AppNavigator(requireActivity(), R.id.fullscreen_video_container, childFragmentManager)
    }
    /**
     * Same pattern as the video navigator, targeting location_picker_container for geo-picker
     * screens.
     */
    private val locationPickerNavigator by lazy {
        AppNavigator(requireActivity(), R.id.location_picker_container, childFragmentManager)
    }

    /**
     * Mirrors the router's stack of standard screens, oldest first. `navigate` pushes, replaces,
     * trims or rebuilds it alongside the router commands, a back press that returns TRUE pops the
     * last entry, and MOVE_TOP passes the whole list to `newRootChain`. If it drifts from the real
     * stack, BACK_TO_SCREEN and MOVE_TOP act on the wrong screens.
     */
    internal val chain = arrayListOf<FragmentScreen>()

    internal val json: Json by EagerDelegateProvider(Json::class.java)

    /**
     * Non-null from onCreateView until onDestroyView sets it to null. onCreateView's own
     * `binding!!` is the only place it is dereferenced without a null check.
     */
    internal var binding: FragmentCoreApplicationBinding? = null
    /**
     * Created in onCreate and registered as an observer of the activity lifecycle, not the
     * fragment's.
     */
    var billingClientLifecycle: BillingClientLifecycle? = null

    /**
     * Given by `newInstance` rather than through arguments. It receives `hideLoading` in onCreate
     * and the show/hide pair around `reInitWelviDex`, and is cleared in onDestroyView.
     */
    var mIBottomToolbarCallback: IBottomToolbarCallback? = null
    /**
     * Taken from bottomSheetContainer in onViewCreated with skipCollapsed on, so hiding skips the
     * collapsed state. `closeBottomSheet` and `initSheetMaxOpen` drive its state.
     */
    internal var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null
    /**
     * Wraps the demo toolbar ComposeView. It starts hidden, and when logcat is shown its drag is
     * limited by the callback added in onViewCreated.
     */
    internal var demoToolbarBehavior: BottomSheetBehavior<ComposeView>? = null
    /**
     * Both drawers are locked closed in onViewCreated, so users cannot swipe them open. They open
     * only through `openDrawer` calls in this class.
     */
    private var leftDrawerLayout: DrawerLayout? = null
    private var rightDrawerLayout: DrawerLayout? = null

    /**
     * Registered on the activity in onCreate and unregistered in onDestroy, so the two calls pair
     * up over the fragment's lifetime.
     */
    private val systemEventReceiver = SystemEventReceiver()

    val universalFileLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        UniversalFileSelector()) { result ->
        onSelectedUniversalFile(result)
    }

    /**
     * TakePicture writes the photo into the URI it was launched with and reports only success, so
     * the file is found again through `videoUri`.
     */
    val imageLauncher: ActivityResultLauncher<Uri> = registerForActivityResult(
        ActivityResultContracts.TakePicture()) { success ->
        if (success) {
            // If `videoUri` is null by the time the result arrives, a successful capture is
            // silently dropped.
            videoUri?.let { uri ->
                onSelectedMediaFile("image/jpeg", uri)
            }
        }
    }
    /**
     * Same flow as `imageLauncher` for CaptureVideo, tagged "video/mp4" instead of "image/jpeg".
     */
    val videoLauncher: ActivityResultLauncher<Uri> = registerForActivityResult(
        ActivityResultContracts.CaptureVideo()) { success ->
        if (success) {
            videoUri?.let { uri ->
                onSelectedMediaFile("video/mp4", uri)
            }
        }
    }
    /**
     * This launcher and `lfsRequestPermissionLauncher` each pass the whole permission-to-granted
     * map to their own handler in block_extensions.
     */
    val selectFilesRequestPermissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()) { resultsMap ->
        onSelectFilesPermissionsResult(resultsMap)
    }
    val lfsRequestPermissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()) { resultsMap ->
        onLFSPermissionsResult(resultsMap)
    }

    /**
     * Store the action type here before launching `geoPositionRequestPermissionLauncher`, because
     * the result callback passes this value to the handler.
     */
    var geoPositionRequestAction: BffActionType = BffActionType.DEFAULT
    val geoPositionRequestPermissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()) { permissionsMap ->
        onGeoPositionRequestPermissionResult(permissionsMap, geoPositionRequestAction)
    }

    val recorderPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()) { isGranted ->
        onRecordVideoRequestPermissionResult(isGranted)
    }
    /**
     * A result does two things. If a request-permission action with params is pending, it reports
     * REQUEST_PERMISSION_END with `isGranted` set to the core service. Either way it resumes the
     * stored Android permission block.
     */
    val androidRequestPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()) { isGranted ->
        val params = viewModel.requestPermission.value.params?.let {
            json.decodeFromJsonElement(BffRequestPermissionParams.serializer(), it)
        }
        if (params != null) {
            params.isGranted = isGranted
            sendActionToCoreService(BffActionType.REQUEST_PERMISSION_END, json.encodeToJsonElement(
                BffRequestPermissionParams.serializer(), params))
        }
        // The block receives `BpsPermissionResultParams(isGranted, error)`, where error is
        // "Permission denied" when refused and "" when granted.
        continueBlock(viewModel.androidRequestPermission.value, json.encodeToJsonElement(BpsPermissionResultParams.serializer(),
            BpsPermissionResultParams(isGranted, if (isGranted.not()) "Permission denied" else "")))
    }

    /**
     * The initializer copies the value `geoPositionRequestAction` has at construction, which is
     * DEFAULT. Later changes to that field are not carried over, so set this field itself before
     * launching `notificationPermissionLauncher`.
     */
    var postNotificationRequestAction: BffActionType = geoPositionRequestAction
    val notificationPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()) { isGranted ->
        onPostNotificationRequestPermissionResult(isGranted, postNotificationRequestAction)
    }

    companion object {
        /**
         * Request codes passed with activity results. Of these, onActivityResult here reacts only
         * to REQUEST_CHECK_SETTINGS.
         */
        const val GOOGLE_WALLET_ADD_PASS = 2052
        /**
         * Used as both the id and the visible name of the notification channel created in
         * onViewCreated.
         */
        const val NOTIFICATION_CHANNEL = "FqwYO2naCe89Pq1uDTYs0QN2gZT50XJG8rfOVpTB3SPsbfRq6kKTiKKFpBhz6BtW"
        const val REQUEST_BLE_CHECK_SETTINGS = 2051
        const val REQUEST_CHECK_SETTINGS = 2048
        const val REQUEST_START_POLLING_LOCATION_CHECK_SETTINGS = 2050

        /**
         * Set by `newInstance`. The static accessors below try this fragment first and fall back
         * to `CoreService.INSTANCE`.
         */
        var INSTANCE: CoreApplication? = null
        var APP_LOCALE = "en"
        /**
         * Stored statically by `newInstance` so the shortcut intent outlives fragment recreation.
         */
        var APP_SHORTCUT_INTENT: Intent? = null

        /** closeBottomSheet with its back-press form (as the sheet's background layer tap closes it). */
        @JvmStatic
        fun closeBottomSheetDefault(mask: Int, coreApp: CoreApplication, resetData: Boolean) {
            coreApp.closeBottomSheet(true)
        }

        /**
         * Stores the shortcut intent, builds the fragment, and attaches the toolbar callback
         * directly on the instance. It puts the three client ids into the arguments bundle and
         * records the fragment as `INSTANCE`. Only the LinkedIn id is read back in this class.
         */
        @JvmStatic
        fun newInstance(
            bts: IBottomToolbarCallback?, googleSignInClientId: String = "",
            facebookAppId: String = "", linkedInClientId: String = "",
            appShortcutIntent: Intent? = null
        ): CoreApplication {
            APP_SHORTCUT_INTENT = appShortcutIntent
            val application = CoreApplication()
            application.mIBottomToolbarCallback = bts
            val bundle = bundleOf("google_sign_in_client_id" to googleSignInClientId,
                "facebook_app_id" to facebookAppId)
            bundle.putString("linked_in_client_id", linkedInClientId)
            application.arguments = bundle
            // From here on, the static accessors and `setVideoFullScreen` route to this new
            // fragment.
            INSTANCE = application
            return INSTANCE!!
        }

        /**
         * Locks the activity to landscape while fullscreen and returns it to
         * SCREEN_ORIENTATION_UNSPECIFIED afterwards. It then records the flag in the view model,
         * which the demo toolbar reads to hide itself. `requireActivity` throws if `INSTANCE` is
         * not attached, and that exception is not caught here.
         */
        fun setVideoFullScreen(fullScreen: Boolean) {
            if (INSTANCE != null) {
                INSTANCE?.requireActivity()?.apply {
                    requestedOrientation = if (fullScreen)
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    else
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }
                INSTANCE?.setVideoFullScreen(fullScreen)
            }
        }

        /**
         * Uses the fragment's settings when present. If the fragment is missing or has no
         * settings, it asks the core service. Any exception gives null.
         */
        val appSettings: AppSettings?
            get() {
                try {
                    INSTANCE?.appSettings?.let {
                        return it
                    }
                    return CoreService.INSTANCE?.appSettings
                } catch (e: Exception) {
                    return null
                }
            }

        /**
         * The instance's `bps` is never null (it defaults to an empty map), so whenever `INSTANCE`
         * exists its map is returned, even an empty one. `CoreService.INSTANCE` is consulted only
         * when there is no fragment.
         */
        val bps: Map<String, BffBP>?
            get() {
                try {
                    INSTANCE?.bps?.let {
                        return it
                    }
                    return CoreService.INSTANCE?.bps
                } catch (e: Exception) {
                    return null
                }
            }

        /**
         * Same rule as `bps`: an existing fragment always answers, even with an empty map.
         */
        val globalVars: Map<String, BffBlockVar>?
            get() {
                try {
                    INSTANCE?.globalVars?.let {
                        return it
                    }
                    return CoreService.INSTANCE?.globalVars
                } catch (e: Exception) {
                    return null
                }
            }

        val keyboardHeight: Int
            get() = INSTANCE?.keyboardHeight ?: 0

        /**
         * Unlike `bps`, the instance value is nullable, so a fragment without settings falls
         * through to the core service's modules.
         */
        val modules: List<BffModule>?
            get() {
                try {
                    INSTANCE?.modules?.let {
                        return it
                    }
                    return CoreService.INSTANCE?.modules
                } catch (e: Exception) {
                    return null
                }
            }

        /**
         * The instance getter substitutes a fresh `BffServerRequestData()` on failure. The core
         * service is therefore asked only when `INSTANCE` is null.
         */
        val serverRequestData: BffServerRequestData?
            get() {
                try {
                    INSTANCE?.serverRequestData?.let {
                        return it
                    }
                    return CoreService.INSTANCE?.serverRequestData
                } catch (e: Exception) {
                    return null
                }
            }

        /**
         * Nullable on the fragment, so a null interactor there falls back to the core service's.
         */
        val serverRequestInteractor: IServerRequestInteractor?
            get() {
                try {
                    INSTANCE?.serverRequestInteractor?.let {
                        return it
                    }
                    return CoreService.INSTANCE?.serverRequestInteractor
                } catch (e: Exception) {
                    return null
                }
            }

        val isKeyboardOpen: Boolean
            get() = INSTANCE?.isKeyboardOpen ?: false

        // The same answer for callers that ask it as a call.
        @JvmName("isKeyboardOpenNow")
        fun isKeyboardOpen(): Boolean = isKeyboardOpen

        /**
         * A failure while reading the fragment's flag yields false, the same as having no
         * fragment.
         */
        fun isShowLogcat(): Boolean {
            return try {
                INSTANCE?.isShowLogcat ?: false
            } catch (e: Exception) {
                false
            }
        }

        /**
         * The instance call returns Unit, which is not null, so the elvis only reaches
         * `CoreService.INSTANCE` when there is no fragment. If neither exists, the action is
         * dropped. The same holds for `sendAction` and `executeWorkflow` below.
         */
        suspend fun sendActionAsync(action: BffAction) = try {
            INSTANCE?.sendActionAsync(action)
                ?: CoreService.INSTANCE?.sendActionAsync(action)
        } catch (e: Exception) {
            // ignore
        }

        fun sendAction(action: BffAction) = try {
            INSTANCE?.sendAction(action)
                ?: CoreService.INSTANCE?.sendAction(action)
        } catch (e: Exception) {
            // ignore
        }

        fun executeWorkflow(event: String, params: JsonElement? = null) = try {
            INSTANCE?.executeWorkflow(event, params)
                ?: CoreService.INSTANCE?.executeWorkflow(event, params)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Turns the system broadcasts registered in onCreate into named workflow events. Unlisted
     * actions are ignored.
     */
    inner class SystemEventReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_SCREEN_OFF -> viewModel.executeWorkflow("app_on_screen_off")
                Intent.ACTION_BATTERY_OKAY -> viewModel.executeWorkflow("app_on_battery_ok")
                Intent.ACTION_POWER_DISCONNECTED -> viewModel.executeWorkflow("app_on_charging_stopped")
                Intent.ACTION_SCREEN_ON -> viewModel.executeWorkflow("app_on_screen_on")
                Intent.ACTION_AIRPLANE_MODE_CHANGED -> {
                    // The airplane-mode broadcast carries its new state in the "state" extra. A
                    // missing extra reads as false and fires the "off" event.
                    if (intent.getBooleanExtra("state", false)) {
                        viewModel.executeWorkflow("app_on_airplanemode_on")
                    } else {
                        viewModel.executeWorkflow("app_on_airplanemode_off")
                    }
                }
                Intent.ACTION_BATTERY_LOW -> viewModel.executeWorkflow("app_on_battery_low")
                Intent.ACTION_POWER_CONNECTED -> viewModel.executeWorkflow("app_on_charging_started")
                Intent.ACTION_SHUTDOWN -> viewModel.executeWorkflow("app_on_shutdown")
            }
        }
    }

    /**
     * Order matters here. The navigation flow is collected before any sheet or compose wiring, the
     * behaviours are taken from the fresh binding before the sheet flows can call
     * `initSheetMaxOpen`, and the block handlers are registered last, once the fragment's views
     * exist.
     */
    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateStatusBarColor()

        // Each navigate action emitted by the view model is handled by `navigate`. Collection goes
        // through `launchWhenStarted` on lifecycleScope.
        viewModel.navigateAction.onEach {
            navigate(it)
        }.launchWhenStarted(lifecycleScope)

        isShowLogcat = viewModel.isShowLogcat()
        // Notification channels exist from API 26. Creating one whose id already exists with the
        // same values changes nothing, so repeating this on each view creation is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(NOTIFICATION_CHANNEL, NOTIFICATION_CHANNEL,
                NotificationManager.IMPORTANCE_DEFAULT)
            channel.setShowBadge(true)

            val notificationManager = requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        binding?.run {
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer)
            // With skipCollapsed on, hiding the sheet goes straight from expanded or half-expanded
            // to hidden.
            bottomSheetBehavior?.skipCollapsed = true

            demoToolbarBehavior = BottomSheetBehavior.from(demoToolbar)
            demoToolbarBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

            this@CoreApplication.leftDrawerLayout = leftDrawerLayout
            // The lock blocks only user swipes. `openDrawer` and `closeDrawer` calls from this
            // class still work.
            this@CoreApplication.leftDrawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            this@CoreApplication.rightDrawerLayout = rightDrawerLayout
            this@CoreApplication.rightDrawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }

        // Each emission resizes the matching sheet and opens it, because `openScreen` defaults to
        // true.
        viewModel.sheetMaxOpen.onEach {
            initSheetMaxOpen(it)
        }.launchWhenStarted(lifecycleScope)

        viewModel.coreModuleSignIn.onEach {
            executeModuleSignIn(it)
        }.launchWhenStarted(lifecycleScope)

        binding?.snackbar?.setContent {
            ThemeComponent(colorTools) {
                CoreApplicationSnackbarContent(this@CoreApplication)()
            }
        }

        binding?.infoModal?.setContent {
            ThemeComponent(colorTools) {
                CoreApplicationContent(application = this@CoreApplication)
            }
        }

        // The demo toolbar and its bottom margin are set up only for client builds or when logcat
        // is shown.
        val isClientVersion = viewModel.isShowToolbar()
        if (isClientVersion || isShowLogcat) {
            val d = requireContext().resources.displayMetrics
            val scale = d.density

            // Only a logcat build lets the toolbar be dragged open to show the log.
            demoToolbarBehavior?.isDraggable = isShowLogcat

            binding?.let {
                val p = it.leftDrawerLayout.layoutParams as CoordinatorLayout.LayoutParams
                // Leaves 48dp under the left drawer layout for the toolbar. For example, at
                // density 2.0 the bottom margin is 96 px.
                p.setMargins(0, 0, 0, (48 * scale).toInt())
                it.leftDrawerLayout.layoutParams = p

                if (isShowLogcat) {
                    var stopDragging = false
                    var isCollapsed = true
                    var lastSlideOffset = 0F
                    // Slide-offset threshold below which a downward drag from collapsed is
                    // stopped: 0.08 with the client toolbar, 0.02 otherwise.
                    val minSlideOffset = if (isClientVersion) {
                        0.08F
                    } else {
                        0.02F
                    }
                    // SAVE_ALL keeps the toolbar's behaviour state (such as peek height and
                    // hideable) across state saving.
                    demoToolbarBehavior?.saveFlags = BottomSheetBehavior.SAVE_ALL
                    demoToolbarBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            // If a drag marked as stopping carries the toolbar to hidden, it is
                            // pushed back to collapsed, so the user cannot swipe it away.
                            if (stopDragging && newState == BottomSheetBehavior.STATE_HIDDEN) {
                                this@CoreApplication.demoToolbarBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                            }
                            isCollapsed = newState == BottomSheetBehavior.STATE_COLLAPSED
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            // True only when the toolbar started collapsed, the offset is under
                            // the threshold and still falling. For example, with a 0.02 threshold,
                            // going from 0.05 to 0.01 sets it, while going from 0.01 up to 0.03
                            // clears it.
                            stopDragging = isCollapsed && slideOffset < minSlideOffset && slideOffset < lastSlideOffset
                            lastSlideOffset = slideOffset
                        }
                    })
                }

                it.demoToolbar.setContent {
                    val logcatListState = rememberLazyListState()
                    // Remembers the view model's state holder; reading its `value` below makes the
                    // content recompose when fullscreen video toggles.
                    val isVideoFullScreen = remember { viewModel.isVideoFullScreen }

                    // Runs once on first composition and hands the list state and the two flags to
                    // the view model, which drives the logcat list from them.
                    LaunchedEffect(Unit) {
                        viewModel.logcatListState = logcatListState
                        viewModel.isClientVersion = isClientVersion
                        viewModel.showLogcat = isShowLogcat
                    }

                    // The whole toolbar is left out while a video plays fullscreen.
                    if (!isVideoFullScreen.value) {
                        val footerBackgroundColor = remember { "#000000" }
                        val opacity = remember { 0.6F }

                        ThemeComponent(colorTools) {
                            ToolbarContent(
                                this@CoreApplication, footerBackgroundColor, opacity,
                                logcatListState
                            )
                        }
                    }
                }
            }
        }

        // Each call hooks one group of block handlers from block_extensions onto this fragment.
        // They run after the views and launchers above are ready.
        registerCallToAction()
        registerHapticAction()
        registerSelectFiles()
        registerGetCurrentGeoPosition()
        registerLocalNotification()
        registerPushToken()
        registerBiometric()
        registerRequestPermission()
        registerFgService()
        registerGetNetworkType()
        registerSetScreenOrientation()
        registerLFS()
        registerIAP()
    }

    /**
     * Order matters: the ViewModel binding is installed before `inject(this)` so the eager
     * `viewModel` delegate can resolve. Billing, the receiver, the event bus and the connection
     * monitor all rely on that view model afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called with the callback `newInstance` assigned, before any screen loads.
        mIBottomToolbarCallback?.hideLoading()

        // Makes CoreAppViewModel come from the fragment's ViewModel store, and closes the
        // Toothpick scope when that view model is cleared.
        ViewModelUtil.installViewModelBinding(scope, this, CoreAppViewModel::class.java, null)
        scope.closeOnViewModelCleared(this)
            .installModules(module {
                // Screen-name and screen-data strings for the scope; the data is the empty JSON
                // object "{}".
                bind(String::class.java).withName(ScreenName::class.java).toInstance(screenName)
                bind(String::class.java).withName(ScreenData::class.java).toInstance("{}")
            })
            .inject(this)

        // The billing client observes the activity's lifecycle, so it keeps running across this
        // fragment's view recreation.
        billingClientLifecycle = BillingClientLifecycle.getInstance(requireActivity(), viewModel)
        requireActivity().lifecycle.addObserver(billingClientLifecycle!!)

        // Registered on the activity rather than the fragment context and paired with the
        // `unregisterReceiver` in onDestroy. A second onCreate without an onDestroy would register
        // it twice.
        requireActivity().registerReceiver(systemEventReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_BATTERY_LOW)
            addAction(Intent.ACTION_BATTERY_OKAY)
            addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
            addAction(Intent.ACTION_SHUTDOWN)
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        })

        // Subscribes the view model to the "core.application" and "sensor.manager" event-bus
        // channels.
        viewModel.subscribeToEventBus("core.application")
        viewModel.subscribeToEventBus("sensor.manager")

        connectionMonitor = ConnectionStateMonitor(viewModel)
        SDK.init(requireActivity())
        // Play services' fused provider is not on these machines: its stand-in (stubs/) answers from LocationManager.
        fusedLocationClient = LocationManagerClient(requireContext())

        // Loads the native library "sqliteX". Repeated loads of the same name in one class loader
        // are ignored by the JVM.
        System.loadLibrary("sqliteX")

        // Once app data is set up, the attached action runs, but only if the fragment is still
        // attached at that moment.
        viewModel.initWelviDex {
            checkIfFragmentAttached {
                OnAttachedAction(this@CoreApplication)(requireContext())
            }
        }
    }

    /**
     * Sets `bffAppNavigator` on the holder. It stays set until onDestroy removes it or `navigate`
     * swaps in the video or geo-picker navigator.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Lets Firebase Messaging create its token automatically.
        Firebase.messaging.isAutoInitEnabled = true
        cicerone.getNavigatorHolder().setNavigator(bffAppNavigator)

        binding = FragmentCoreApplicationBinding.inflate(inflater, container, false)
        val root = binding!!.root

        // Paints the sub-navigation container with the app background colour from the fallback
        // palette; `parseColor` throws on a malformed colour string.
        root.findViewById<FrameLayout>(R.id.sub_navigation_container).setBackgroundColor(
            Color.parseColor(colorTools.getColorFromFallback(ColorTools.FallbackColor.APP_BACKGROUND)))

        // Empties the passed state bundle after inflation.
        savedInstanceState?.clear()

        return root
    }

    /**
     * Unregisters the receiver added in onCreate and sets the screen orientation back to AUTO.
     */
    override fun onDestroy() {
        super.onDestroy()
        parentFragmentManager.fragments.clear()
        cicerone.getNavigatorHolder().removeNavigator()
        requireActivity().unregisterReceiver(systemEventReceiver)
        setScreenOrientation(BpsScreenOrientation.AUTO)
    }

    /**
     * "app_on_exit" is sent while the view model is still reachable, and then the view references
     * are dropped. All steps share one trycatch, so an exception stops the ones after it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        trycatch {
            viewModel.executeWorkflow("app_on_exit")

            VideoPlayer.oldPlayerView = null
            bottomSheetBehavior = null
            leftDrawerLayout = null
            rightDrawerLayout = null
            mIBottomToolbarCallback = null
            navParams = null
            sheetNavParams = null
            bottomSheetFragment = null
            leftSideSheetFragment = null
            rightSideSheetFragment = null
            binding = null
            connectionMonitor = null

            // The NFC tag is closed before its reference is dropped.
            detectedNFCIntentTag?.close()
            detectedNFCIntentTag = null
            nfcCountDownTimer = null

            DatabaseManager.onCleared()

            // Emptying `chain` fits a fresh start, since `navParams` is also null again and the
            // next standard screen becomes the main root.
            chain.clear()
        }
    }

    /**
     * Tries the overlays in a fixed order: modal, left drawer, right drawer, then bottom sheet.
     * Each close returns true if its overlay was open, even when `disableBackButton` kept it open.
     * The child fragment is asked only when none was open. The result is always TRUE, so the host
     * never handles this press itself.
     */
    override fun onBackPressed(): BffBackPressedType {
        Log.d("LOGS2", "CoreApp,onBackPressed")
        if (!closeModalSheet(false)
            && !closeLeftSideSheet(false)
            && !closeRightSideSheet(false)
            && !closeBottomSheet(true)) {

            // The geo picker wins over fullscreen video, which wins over the sub-navigation
            // screen.
            val fullscreenVideoFragment = childFragmentManager
                .findFragmentById(R.id.fullscreen_video_container) as? BaseFragment
            val locationPickerFragment = childFragmentManager
                .findFragmentById(R.id.location_picker_container) as? BaseFragment
            val currentFragment = locationPickerFragment ?: fullscreenVideoFragment
            ?: childFragmentManager.findFragmentById(R.id.sub_navigation_container) as? BaseFragment

            currentFragment?.let {
                trycatch {
                    when (it.onBackPressed()) {
                        // FALSE from the child means it has nothing to go back to, so the host app
                        // exits. TRUE means it popped a screen, so `chain` drops its last entry to
                        // stay in step.
                        BffBackPressedType.FALSE -> exitCoreApplication()
                        BffBackPressedType.TRUE -> chain.removeLastOrNull()
                        else -> {}
                    }
                }
            }
        }

        return BffBackPressedType.TRUE
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            val isGranted = resultCode == Activity.RESULT_OK
            requestLocationPermissionResult(isGranted, if (!isGranted) "GPS disabled" else "")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Paired with onStop: "app_on_foreground" fires once per return from the background.
     */
    override fun onResume() {
        super.onResume()
        if (backgrounded) {
            viewModel.executeWorkflow("app_on_foreground")
            backgrounded = false
        }
    }

    /**
     * Schedules the mobile-metrics worker against the environment's demo API URL and starts
     * watching connectivity on every start.
     */
    override fun onStart() {
        super.onStart()
        viewModel.appInteractor.environment.let { env ->
            SendMobileMetricsWorker.applySendMobileMetrics(requireContext(), env.demoAppApiUrl)
        }
        connectionMonitor?.enable(requireContext())
    }

    /**
     * On each stop, the app settings' schedules are cancelled, the background workflow runs and
     * connectivity watching stops. Nothing here reschedules them on start; `initAppSettings`
     * applies schedules.
     */
    override fun onStop() {
        super.onStop()
        backgrounded = true

        viewModel.appSettings?.run {
            SchedulerWorker.cancelSchedulers(requireContext(), getSchedules())
        }

        viewModel.executeWorkflow("app_on_background")

        connectionMonitor?.disable(requireContext())
    }

    /**
     * Composable toolbar button. The caller's modifier is chained after a fixed 36dp height, and
     * the click handlers go to BffTextButton.
     */
    @Composable
    internal fun DemoBottomToolbarItem(
        modifier: Modifier = Modifier,
        textColor: String,
        alpha: Float = 1.0F,
        icon: String,
        title: String,
        enabled: Boolean = true,
        onLongClick: (() -> Unit)? = {},
        onClick: () -> Unit,
    ) {
        // Disabled items are drawn at 0.3 alpha whatever alpha is passed.
        val itemAlpha = remember(enabled) { if (enabled) alpha else 0.3F }
        val itemModifier = Modifier.height(36.dp).then(modifier)
        val background = BffBackground()
        // A new random id is generated on every composition pass, since it is not remembered.
        val id = UUID.randomUUID().toString()
        BffTextButton(onClick, onLongClick, background, colorTools, id, viewModel, itemModifier,
            content = DemoBottomToolbarItemContent(this, icon, textColor, itemAlpha, title))
    }

    /**
     * Puts text on the system clipboard, labelled "logcat".
     */
    fun copyToClipboard(text: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("logcat", text))
    }

    /**
     * Leaves this whole host through the activity-level router, not the sub-navigation one.
     */
    internal fun exitCoreApplication() {
        globalRouter.exit()
    }

    /**
     * Runs only while the fragment is attached. It reapplies the status-bar colour, starts the
     * core service and applies the settings' schedules if settings exist.
     */
    internal fun initAppSettings() {
        checkIfFragmentAttached {
            updateStatusBarColor()
            startCoreService()
            viewModel.appSettings?.let { me.ApplySchedulesAction(this, it)() }
        }
    }

    internal fun initModules() {
        viewModel.appSettings?.getModules()?.forEach { module ->
            when (module.name) {
                "mod_mapbox_map" -> {}
                "mod_stripe_payment" -> {}
            }
        }
    }

    /**
     * Puts the sheet's screen into the bottom sheet and opens it in [state]. It opens at the sheet
     * screen's default max open (50); the loaded sheet screen then sets its own (initSheetMaxOpen).
     */
    private fun openBottomSheet(action: BffAction, containerId: Int, screenKey: String, state: Int) {
        trycatch(OpenBottomSheetAction(this, action, 50, screenKey, state))
    }

    /**
     * `commitSideSheet` first puts the action in the drawer's container, and then the drawer
     * opens. Any exception is swallowed, leaving the drawer as it was.
     */
    private fun openLeftSideSheet(action: BffAction, screenKey: String, containerId: Int) {
        trycatch {
            leftSideSheetFragment = commitSideSheet(leftSideSheetFragment, action, screenKey, containerId)
            leftDrawerLayout?.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Mirror of `openLeftSideSheet` for the END drawer and its own container fragment.
     */
    private fun openRightSideSheet(action: BffAction, screenKey: String, containerId: Int) {
        trycatch {
            rightSideSheetFragment = commitSideSheet(rightSideSheetFragment, action, screenKey, containerId)
            rightDrawerLayout?.openDrawer(GravityCompat.END)
        }
    }

    /**
     * As OpenBottomSheetAction does for the bottom sheet: the side sheet's container fragment is
     * created and committed into [containerId] once; later opens navigate it to the new action.
     */
    private fun commitSideSheet(
        current: ItemElemContainerFragment?, action: BffAction, screenKey: String, containerId: Int
    ): ItemElemContainerFragment? {
        // A reused container is sent the new action with `navigate(action, true)` instead of being
        // replaced.
        if (current != null) {
            current.navigate(action, true)
            return current
        }
        // A new container gets the screen key and the action as JSON, as a tab-root screen. If the
        // factory returns another type, the cast gives null and nothing is committed.
        val fragment = BffScreens.ItemElemContainer(
            screenKey, json.encodeToString(BffAction.serializer(), action), BffScreens.BffScreenRootType.IS_TAB_ROOT_SCREEN
        ).createFragment(childFragmentManager.fragmentFactory) as? ItemElemContainerFragment
        fragment?.let {
            // `commitAllowingStateLoss` does not throw when called after state is saved. The
            // fragment is tagged with the screen key.
            childFragmentManager.beginTransaction().replace(containerId, it, screenKey).commitAllowingStateLoss()
        }
        return fragment
    }

    fun executeModuleSignIn(action: BffAction) {
        if (action.params != null) {
            action.action
        }
    }

    /**
     * Asks whether location settings meet a high-accuracy request with no update interval. It
     * builds a new `LocationManagerClient` each call, and the task's listeners call back with the
     * response or the exception.
     */
    fun checkLocationSettings(
        onSuccess: (LocationSettingsResponse) -> Unit,
        onFailure: (Exception) -> Unit,
    ) {
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 0L)
            .setMinUpdateIntervalMillis(0L)
            .build()
        val builder = LocationSettingsRequest.Builder().addLocationRequest(request)
        val settingsClient = LocationManagerClient(requireContext())
        val task = settingsClient.checkLocationSettings(builder.build())
        task.addOnSuccessListener { onSuccess(it) }
        task.addOnFailureListener { onFailure(it) }
    }

    /**
     * This and the store wrappers below forward to the view model and hide any exception behind
     * false, null, an empty value or nothing. A caller cannot tell a failure from a missing screen
     * or widget.
     */
    fun containsInMemoryScreen(screenKey: String): Boolean {
        return try {
            viewModel.containsInMemoryScreen(screenKey)
        } catch (e: Exception) {
            false
        }
    }

    fun inMemoryScreenNotNull(screenKey: String): Boolean {
        return try {
            viewModel.inMemoryScreenNotNull(screenKey)
        } catch (e: Exception) {
            false
        }
    }

    fun getInMemoryScreen(screenKey: String): BffScreenWrapper? {
        return try {
            viewModel.getInMemoryScreen(screenKey)
        } catch (e: Exception) {
            null
        }
    }

    fun putInMemoryScreen(screenKey: String, screen: BffScreenWrapper, subscribe: Boolean = true) {
        try {
            viewModel.putInMemoryScreen(screenKey, screen, subscribe)
        } catch (e: Exception) {
            // just catch
        }
    }

    fun executeWorkflow(event: String, params: JsonElement? = null) {
        viewModel.executeWorkflow(event, params)
    }

    fun getBffScreen(screenKey: String): BffScreen? {
        return try {
            viewModel.getBffScreen(screenKey)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Unlike its siblings, this wrapper reports the exception to Firebase instead of dropping it
     * silently.
     */
    fun updateScreenAndMergeWidgets(widgetModel: BffWidgetWrapper, renderData: ListWidgetRenderData? = null) {
        try {
            viewModel.updateScreenAndMergeWidgets(widgetModel, renderData)
        } catch (e: Exception) {
            recordFirebaseException(e)
        }
    }

    fun containsWidget(screenId: String, widgetKey: String): Boolean {
        return try {
            viewModel.containsWidget(screenId, widgetKey)
        } catch (e: Exception) {
            false
        }
    }

    fun getBffWidget(screenId: String, widgetKey: String): BffWidget? {
        return try {
            viewModel.getBffWidget(screenId, widgetKey)
        } catch (e: Exception) {
            null
        }
    }

    fun getBffWidgets(screenId: String): Map<String, BffWidget>? {
        return try {
            viewModel.getBffWidgets(screenId)
        } catch (e: Exception) {
            null
        }
    }

    fun updateBffWidget(screenId: String, widgetKey: String, bffWidget: BffWidget) {
        try {
            viewModel.updateBffWidget(screenId, widgetKey, bffWidget)
        } catch (e: Exception) {
            // just catch
        }
    }

    fun putWidget(screenKey: String, widgetKey: String, widget: BffWidget) {
        try {
            viewModel.putWidget(screenKey, widgetKey, widget)
        } catch (e: Exception) {
            // just catch
        }
    }

    /**
     * scope is "screenKey,widgetKey": the widget and form widget under that key are dropped from
     * that screen.
     */
    fun removeScopeWidget(scope: String) {
        // For example, "home,title" removes widget "title" from screen "home", and "a,b,c" gives
        // screen "a" and widget "b,c". Without a comma, both `substringBefore` and
        // `substringAfter` return the whole string, so "abc" targets widget "abc" on screen "abc".
        try {
            viewModel.removeScopeWidget(scope.substringBefore(","), scope.substringAfter(","))
        } catch (e: Exception) {
            // just catch
        }
    }

    fun clearBffWidgets(screenId: String) {
        try {
            viewModel.clearBffWidgets(screenId)
        } catch (e: Exception) {
            // just catch
        }
    }

    fun containsFormWidget(screenId: String, widgetKey: String): Boolean {
        return try {
            viewModel.containsFormWidget(screenId, widgetKey)
        } catch (e: Exception) {
            false
        }
    }

    fun getBffFormWidget(screenId: String, formWidgetKey: String): BffFormWidget? {
        return try {
            viewModel.getBffFormWidget(screenId, formWidgetKey)
        } catch (e: Exception) {
            null
        }
    }

    fun getBffFormWidgets(screenId: String): MutableMap<String, BffFormWidget>? {
        return try {
            viewModel.getBffFormWidgets(screenId)
        } catch (e: Exception) {
            null
        }
    }

    fun updateFormWidget(screenId: String, formWidgetKey: String, bffFormWidget: BffFormWidget) {
        try {
            viewModel.updateFormWidget(screenId, formWidgetKey, bffFormWidget)
        } catch (e: Exception) {
            // just catch
        }
    }

    fun putFormWidget(screenKey: String, widgetKey: String, widget: BffFormWidget) {
        try {
            viewModel.putFormWidget(screenKey, widgetKey, widget)
        } catch (e: Exception) {
            // just catch
        }
    }

    fun clearBffFormWidgets(screenId: String) {
        try {
            viewModel.clearBffFormWidgets(screenId)
        } catch (e: Exception) {
            // just catch
        }
    }

    fun getBffWidgetByWidgetKey(widgetKey: String): BffWidget? {
        return try {
            viewModel.getBffWidgetByWidgetKey(widgetKey)
        } catch (e: Exception) {
            null
        }
    }

    fun getBffFormWidgetByWidgetKey(formWidgetKey: String): BffFormWidget? {
        return try {
            viewModel.getBffFormWidgetByWidgetKey(formWidgetKey)
        } catch (e: Exception) {
            null
        }
    }

    fun resetBffScreen(screenKey: String) {
        try {
            viewModel.resetBffScreen(screenKey)
        } catch (e: Exception) {
            // just catch
        }
    }

    fun putBffScreen(screenKey: String, screen: BffScreen) {
        try {
            viewModel.putBffScreen(screenKey, screen)
        } catch (e: Exception) {
            // just catch
        }
    }

    /**
     * A new empty map stands in when the view model throws.
     */
    fun getBffScreens(): Map<String, BffScreen> = try {
        viewModel.getBffScreens()
    } catch (e: Exception) {
        mutableMapOf()
    }

    /**
     * Both string getters here return "" when the view model throws.
     */
    val installationID: String get() = try {
        viewModel.installationID
    } catch (e: Exception) {
        ""
    }

    val focusedWidgetKey: String get() = try {
        viewModel.focusedWidgetKey
    } catch (e: Exception) {
        ""
    }

    val appSettings: AppSettings? get() = try {
        viewModel.appSettings
    } catch (e: Exception) {
        null
    }

    /**
     * Never null: no settings or an exception both give an empty map, which the companion accessor
     * relies on.
     */
    val bps: Map<String, BffBP> get() = try {
        viewModel.appSettings?.getBps() ?: emptyMap()
    } catch (e: Exception) {
        emptyMap()
    }

    val globalVars: Map<String, BffBlockVar> get() = try {
        viewModel.appSettings?.getGlobalVars() ?: emptyMap()
    } catch (e: Exception) {
        emptyMap()
    }

    val modules: List<BffModule>? get() = try {
        viewModel.appSettings?.getModules()
    } catch (e: Exception) {
        null
    }

    /**
     * On failure a default `BffServerRequestData()` is built, so callers always get an object.
     */
    val serverRequestData: BffServerRequestData get() = try {
        viewModel.serverRequestData
    } catch (e: Exception) {
        BffServerRequestData()
    }

    val serverRequestInteractor: IServerRequestInteractor? get() = try {
        viewModel.serverRequestInteractor
    } catch (e: Exception) {
        null
    }

    /**
     * The instance side of the companion `setVideoFullScreen`: it only records the flag and leaves
     * orientation alone.
     */
    fun setVideoFullScreen(value: Boolean) {
        try {
            viewModel.setVideoFullScreen(value)
        } catch (e: Exception) {
            // just catch
        }
    }

    /**
     * Resizes only the sheet that was last opened through navigation, and only when its screen key
     * matches. `openScreen = false` keeps it from opening. Before any sheet navigation,
     * `sheetNavParams` is null and nothing happens.
     */
    fun updateMaxOpen(screenKey: String, maxOpen: Int) {
        val params = sheetNavParams
        if (params != null && params.screen == screenKey) {
            initSheetMaxOpen(BffSheetActionParams(
                maxOpen,
                params.screenType
            ), false)
        }
    }

    /**
     * maxOpen is a percentage. A side sheet's container width becomes screen width times maxOpen /
     * 100 in integer pixels. For the bottom sheet, it sets the half-expanded ratio. Unknown screen
     * types are ignored.
     */
    fun initSheetMaxOpen(params: BffSheetActionParams, openScreen: Boolean = true) {
        when (params.screenType) {
            "mas-rightsidesheet" -> {
                val maxOpen = params.maxOpen
                trycatch {
                    binding?.rightSideSheetContainer?.let { container ->
                        container.layoutParams = container.layoutParams.apply {
                            // Integer maths: on a 1080 px wide screen, maxOpen 30 gives 1080 * 30
                            // / 100 = 324 px.
                            width = getDisplayMetrics().widthPixels * maxOpen / 100
                        }
                    }
                    if (openScreen) {
                        // The right drawer opens from `doOnLayout`, which runs at once if the view
                        // is already laid out and otherwise after the next layout. The left drawer
                        // below opens directly.
                        rightDrawerLayout?.let { drawer -> drawer.doOnLayout { drawer.openDrawer(GravityCompat.END) } }
                    }
                }
            }
            "mas-leftsidesheet" -> {
                val maxOpen = params.maxOpen
                trycatch {
                    binding?.leftSideSheetContainer?.let { container ->
                        container.layoutParams = container.layoutParams.apply {
                            width = getDisplayMetrics().widthPixels * maxOpen / 100
                        }
                    }
                    if (openScreen) {
                        leftDrawerLayout?.openDrawer(GravityCompat.START)
                    }
                }
            }
            "mas-bottomsheet" -> {
                val maxOpen = params.maxOpen
                trycatch {
                    // halfExpandedRatio must lie strictly between 0 and 1, or BottomSheetBehavior
                    // throws. The trycatch then swallows that, and the sheet is not opened. A ratio
                    // of 1 or more is not set; that sheet opens fully expanded instead. For
                    // example, maxOpen 60 gives 0.6, while maxOpen 100 opens expanded.
                    val ratio = maxOpen / 100F
                    if (ratio < 1F) bottomSheetBehavior?.halfExpandedRatio = ratio
                    if (openScreen) {
                        // The background layer is shown with the sheet. In back-press mode,
                        // `closeBottomSheet` treats its visibility as the sign that the sheet is
                        // open.
                        binding?.bottomSheetBackgroundLayer?.visibility = View.VISIBLE
                        bottomSheetBehavior?.state = if (ratio < 1F) BottomSheetBehavior.STATE_HALF_EXPANDED else BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            }
        }
    }

    /**
     * `findLast` takes the newest entry with that key, so older duplicates of the same screen stay
     * in `chain`.
     */
    fun removeScreenFromChain(screenKey: String) {
        chain.findLast {
            it.screenKey == screenKey
        }?.let {
            chain.remove(it)
        }
    }

    fun sendAction(action: BffAction) {
        trycatch {
            viewModel.sendAction(action)
        }
    }

    /**
     * Each call builds an action with a fresh UUID aimed at "app.screen" / "app-screen", with the
     * given type.
     */
    internal fun sendAppScreenAction(type: BffActionType) {
        viewModel.sendAction(BffAction(UUID.randomUUID().toString(),
            "app.screen", "app-screen", type))
    }

    /**
     * Sent when a sheet or modal closes, so the screen underneath is told it is on top again.
     */
    internal fun sendOnResumeAction() {
        sendAppScreenAction(BffActionType.ON_RESUME)
    }

    fun dismissKeyboard() {
        hideKeyboard(requireActivity())
    }

    /**
     * Passes an empty lambda as the view model's last argument and drops any exception, so the
     * caller's callback may never run.
     */
    suspend fun onDownloadFile(
        localFile: LocalFile,
        bytes: ByteArray,
        callback: suspend (LocalFile) -> Unit = {},
    ) {
        try {
            viewModel.onDownloadFile(localFile, bytes, callback) {}
        } catch (e: Exception) {
            // just catch
        }
    }

    /**
     * Uses an empty widget key and a fresh UUID as the bytes key. Exceptions are not caught here.
     */
    suspend fun onSelectedFiles(
        localFile: LocalFile,
        bytes: ByteArray,
        callback: (LocalFile) -> Unit = {},
        then: () -> Unit = {},
    ) {
        viewModel.onSelectedFiles(localFile, bytes, widgetKey = "", bytesKey = UUID.randomUUID().toString(), callback = callback, then = then)
    }

    /**
     * Not wrapped in try/catch; failures reach the caller.
     */
    suspend fun storeByteArray(
        localFile: LocalFile,
        bytes: ByteArray,
        callback: suspend (LocalFile) -> Unit = {},
    ) {
        viewModel.storeByteArray(localFile, bytes, callback)
    }

    fun changeBottomToolbarState(isLoading: Boolean) {
        viewModel.changeBottomToolbarState(isLoading)
    }

    /**
     * ShortcutBadger returns whether the launcher accepted the count.
     */
    fun setAppBadgeCount(count: Int) = ShortcutBadger.applyCount(requireContext(), count)

    /**
     * The flag change is posted to the main thread through the view model's scope. The try/catch
     * covers only launching the coroutine, not errors inside it, and nothing happens if the
     * fragment has no activity by then.
     */
    fun keepScreenAwake(keepAwake: Boolean) {
        try {
            viewModel.coroutineScope.launch(Dispatchers.Main) {
                activity?.apply {
                    if (keepAwake) {
                        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } else {
                        window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                }
            }
        } catch (_: Exception) {}
    }

    /**
     * Shows the loading indicator, rebuilds the app screens with any updated ones, and reruns the
     * app start. The indicator is hidden only from the start callback, so it stays up if that
     * callback never comes.
     */
    fun reInitWelviDex(
        runOnLaunch: Boolean = false,
        updatedScreens: Map<String, String> = emptyMap(),
    ) {
        viewModel.coroutineScope.launch(Dispatchers.Main) {
            mIBottomToolbarCallback?.showLoading()

            viewModel.initAppScreens(updatedScreens)

            viewModel.initWelviDex(runOnLaunch) {
                mIBottomToolbarCallback?.hideLoading()
            }
        }
    }

    suspend fun sendActionAsync(action: BffAction) {
        try {
            viewModel.sendActionAsync(action)
        } catch (e: Exception) {
            recordFirebaseException(e)
        }
    }

    // Runs the pending request-permission block when every permission was granted, otherwise reports the denial
    fun onRequestPermissionResult(permissions: Map<String, Boolean>) {
        // `all` is true on an empty map, so an empty result counts as fully granted and runs the
        // pending block.
        if (permissions.values.all { it }) {
            executeRequestPermission(viewModel.requestPermission.value)
            return
        }
        // On any refusal, the stored params are marked not granted, given the full result map, and
        // reported as REQUEST_PERMISSION_END. Without params, nothing is sent.
        viewModel.requestPermission.value.params?.let { params ->
            val requestParams = json.decodeFromJsonElement(BffRequestPermissionParams.serializer(), params)
            requestParams.isGranted = false
            requestParams.permissionMap = permissions
            sendActionToCoreService(BffActionType.REQUEST_PERMISSION_END,
                json.encodeToJsonElement(BffRequestPermissionParams.serializer(), requestParams))
        }
    }

    /**
     * On grant, it fetches the position for the stored geo action. On refusal, it resumes the
     * stored block with a failed location result. An empty error becomes "Permission denied";
     * onActivityResult passes "GPS disabled" instead.
     */
    fun requestLocationPermissionResult(isGranted: Boolean, error: String = "") {
        if (isGranted) {
            getCurrentGeoPosition(viewModel.getCurrentGeoPosition.value)
        } else {
            viewModel.getCurrentGeoPosition.value.params?.let { params ->
                json.decodeFromJsonElement(BffGetCurrentGeoPositionActionParams.serializer(), params)
                    .blockData?.let { blockData ->
                        val locationParams = BpsCurrentLocationParams(
                            false,
                            _error = if (error.isEmpty()) "Permission denied" else error
                        )
                        blockData.params = json.encodeToJsonElement(
                            BpsCurrentLocationParams.serializer(), locationParams)
                        // Resumes the paused block with the failure params written into its
                        // blockData.
                        viewModel.continueExecuteBps(blockData)
                    }
            }
        }
    }

    /**
     * Decodes the navigate params and picks one route, checked in this order. Container screens
     * inside a tab or bottom-nav go to that container. Otherwise a non-V4 "screen" goes to a
     * coroutine, the image viewer opens directly, sheets open on the main thread, and the rest are
     * built and routed. The "app_on_navigate" workflow then runs whenever params were present,
     * even if no screen was built or an async open is still pending.
     */
    fun navigate(action: BffAction, module: BffModule? = null) {
        action.params?.let { e ->
            val params = json.decodeFromJsonElement(BffNavigateActionParams.serializer(), e)
            val key = params.screen
            val currentFragment = childFragmentManager.findFragmentById(R.id.sub_navigation_container) as? BaseFragment

            // Forwarded to the nested container only when the action asks for it, the current
            // screen is a bottom-nav or tab host, and the target is not a sheet type.
            if (params.useContainer &&
                (currentFragment is BottomNavScreenFragment
                        || currentFragment is TabScreenFragment)
                && !BffTargetType.SHEET_SCREEN_TYPES.contains(params.screenType)) {

                if (currentFragment is BottomNavScreenFragment) {
                    currentFragment.navigate(action)
                }
                if (currentFragment is TabScreenFragment) {
                    currentFragment.navigate(action)
                }
            } else {
                when {
                    // Plain screens in non-V4 apps are handled entirely by
                    // NavigateToScreenCoroutine on the SDK scope, so they skip the chain logic
                    // below.
                    !BaseSDK.isV4 && params.screenType == "screen" -> {
                        SDK.coroutineScope.launch {
                            NavigateToScreenCoroutine(action, params, this@CoreApplication, key).run()
                        }
                    }
                    // The viewer opens on the decoded items at the decoded current page. Without
                    // queryParams, nothing opens.
                    params.screenType == "mas-image-viewer" -> {
                        params.queryParams?.let { query ->
                            val queryParams = json.decodeFromJsonElement(BffImageViewerQueryParams.serializer(), query)
                            StfalconImageViewer.Builder(context, queryParams.items) { view, image ->
                                view.loadImage(image)
                            }
                                .withStartPosition(queryParams.currentPage)
                                .show()
                        }
                    }
                    (BffTargetType.SHEET_SCREEN_TYPES + BffTargetType.V4_SHEET_SCREEN_TYPES)
                        .contains(params.screenType) -> {
                        // Recorded for every sheet type before opening, so `updateMaxOpen` can
                        // later match this screen.
                        sheetNavParams = params.copy()
                        when (params.screenType) {
                            "bottomSheet", "mas-bottomsheet" -> {
                                // Opening a bottom sheet closes both drawers first, but `false`
                                // lets a drawer whose screen disables back stay open.
                                closeLeftSideSheet(false)
                                closeRightSideSheet(false)

                                SDK.coroutineScope.launch(Dispatchers.Main) {
                                    openBottomSheet(action, R.id.bottom_sheet_container, key,
                                        BottomSheetBehavior.STATE_EXPANDED)
                                }
                            }
                            "mas-rightsidesheet" -> {
                                closeLeftSideSheet(false)

                                SDK.coroutineScope.launch(Dispatchers.Main) {
                                    openRightSideSheet(action, key, R.id.right_side_sheet_container)
                                }
                            }
                            "mas-leftsidesheet", "sidebar" -> {
                                closeRightSideSheet(false)

                                SDK.coroutineScope.launch(Dispatchers.Main) {
                                    openLeftSideSheet(action, key, R.id.left_side_sheet_container)
                                }
                            }
                        }
                    }
                    else -> {
                        // Counts as a root when root is requested, or when replace is requested
                        // while no screen is shown yet or the current one is a root. For example,
                        // a first navigation with REPLACE has a null `navParams`, so it is treated
                        // as root.
                        val navType = if (params.navType.isRoot)
                            true
                        else if (params.navType.isReplace &&
                            (navParams == null || navParams?.navType?.isRoot == true))
                            true
                        else
                            false
                        // IS_MAIN_ROOT_SCREEN is chosen for the first standard navigation (whatever its nav
                        // type), while navParams is still null, so back on it leaves the app.
                        val rootType = when {
                            navParams == null -> BffScreens.BffScreenRootType.IS_MAIN_ROOT_SCREEN
                            navType -> BffScreens.BffScreenRootType.IS_ROOT_SCREEN
                            else -> BffScreens.BffScreenRootType.NONE
                        }
                        // Builds the target screen. If no screen comes back, no overlays are
                        // closed and no routing happens.
                        EventBus.getScreenByType(
                            json, action, params, "core.application", rootType,
                            module = module,
                            linkedInClientId = linkedInClientId!!
                        )?.let { newScreen ->
                            if (!(listOf(
                                    "mas-fullscreen-video",
                                    "mas-geo-picker").contains(params.screenType))) {
                                // Every other target closes the open bottom sheet, drawers and
                                // modal first. Fullscreen video and the geo picker are layered
                                // over them instead.
                                closeBottomSheet(true)
                                closeLeftSideSheet(false)
                                closeRightSideSheet(false)
                                closeModalSheet(false)
                            }

                            if (with(BffTargetType) { params.screenType.isModal() }) {
                                // A modal is placed in modal_container outside the router, so it
                                // is not added to `chain`. `closeModalSheet` removes it.
                                val modalFragment = newScreen.createFragment(FragmentFactory())
                                trycatch {
                                    binding?.rootModalView?.visibility = View.VISIBLE
                                    childFragmentManager.beginTransaction()
                                        .replace(R.id.modal_container, modalFragment, key)
                                        .commitAllowingStateLoss()
                                }
                                sheetNavParams = params.copy()
                            } else if (with(BffTargetType) { params.screenType.isFullScreenVideo() }) {
                                // The navigator is swapped before `navigateTo`, so the screen
                                // lands in the fullscreen container. It stays active until a later
                                // standard navigation restores `bffAppNavigator`.
                                cicerone.getNavigatorHolder().setNavigator(fullscreenVideoNavigator)
                                router.navigateTo(newScreen)
                                binding?.fullscreenVideoContainer?.isVisible = true
                            } else if (with(BffTargetType) { params.screenType.isGeoPickerScreen() }) {
                                cicerone.getNavigatorHolder().setNavigator(locationPickerNavigator)
                                router.navigateTo(newScreen)
                                binding?.locationPickerContainer?.isVisible = true
                            } else {
                                val navigationType = if (navType) {
                                    BffNavigationType.ROOT
                                } else {
                                    params.navType
                                }
                                // Stored with ROOT when it counted as a root, so a following
                                // REPLACE is also treated as a root.
                                navParams = params.copy(
                                    _navType = navigationType
                                )
                                // set bffAppNavigator for standard screens
                                cicerone.getNavigatorHolder().setNavigator(bffAppNavigator)

                                when (params.useExisting) {
                                    // If the key is already in `chain`, everything above it is
                                    // dropped and the router goes back to it. For example, chain
                                    // [A, B, C] with target A becomes [A] before `backTo(A)`. A
                                    // new key is pushed instead.
                                    BffUseExistingType.BACK_TO_SCREEN -> {
                                        val existingElem = chain.find {
                                            it.screenKey == newScreen.screenKey
                                        }
                                        if (existingElem == null) {
                                            chain.add(newScreen)
                                            router.navigateTo(newScreen)
                                        } else {
                                            // Iterating over `reversed()`, a separate list, makes
                                            // it safe to remove from `chain` inside the loop.
                                            for (screen in chain.reversed()) {
                                                if (newScreen.screenKey == screen.screenKey) {
                                                    break
                                                } else {
                                                    chain.remove(screen)
                                                }
                                            }
                                            router.backTo(newScreen)
                                        }
                                    }
                                    // Removes every entry with the target's key, appends the
                                    // target and rebuilds the router stack from `chain`. For
                                    // example, [A, B, C] with target B becomes [A, C, B].
                                    BffUseExistingType.MOVE_TOP -> {
                                        for (screen in chain.reversed()) {
                                            if (screen.screenKey == newScreen.screenKey) {
                                                chain.remove(screen)
                                            }
                                        }
                                        chain.add(newScreen)
                                        router.newRootChain(*chain.toTypedArray())
                                    }
                                    BffUseExistingType.NO -> {
                                        // This branches on the requested `params.navType`, not on
                                        // the root decision stored above, so a REPLACE treated as
                                        // root still takes the REPLACE branch here.
                                        when (params.navType) {
                                            BffNavigationType.ROOT -> {
                                                chain.clear()
                                                chain.add(newScreen)
                                                router.newRootScreen(newScreen)
                                            }
                                            BffNavigationType.REPLACE -> {
                                                // On an empty chain, `removeLastOrNull` does nothing
                                                // and the new screen becomes the only entry.
                                                chain.removeLastOrNull()
                                                chain.add(newScreen)
                                                router.replaceScreen(newScreen)
                                            }
                                            BffNavigationType.ADD -> {
                                                chain.add(newScreen)
                                                router.navigateTo(newScreen)
                                            }
                                            else -> {}
                                        }
                                    }
                                    else -> {}
                                }
                            }
                        }
                    }
                }
            }
            // Workflow for On Navigate
            viewModel.executeWorkflow("app_on_navigate")
        }
    }

    /**
     * For sheet and modal types, it closes that overlay with `resetData = true`, which closes it
     * even when its screen disables back. Other types pass the press to the current child as the
     * no-argument onBackPressed does. It always returns true.
     */
    fun onBackPressed(screen: String, type: String?): Boolean {
        when (type) {
            "mas-modal", "modal" -> {
                closeModalSheet(true)
                return true
            }
            "mas-rightsidesheet" -> {
                closeRightSideSheet(true)
                return true
            }
            "bottomSheet", "mas-bottomsheet" -> {
                closeBottomSheet(true, true)
                return true
            }
            "mas-leftsidesheet", "sidebar" -> {
                closeLeftSideSheet(true)
                return true
            }
        }
        val fullscreenVideoFragment = childFragmentManager
            .findFragmentById(R.id.fullscreen_video_container) as? BaseFragment
        val locationPickerFragment = childFragmentManager
            .findFragmentById(R.id.location_picker_container) as? BaseFragment
        val currentFragment = locationPickerFragment ?: fullscreenVideoFragment
            ?: childFragmentManager.findFragmentById(R.id.sub_navigation_container) as? BaseFragment

        when (currentFragment?.onBackPressed()) {
            BffBackPressedType.FALSE -> {
                globalRouter.exit()
            }
            BffBackPressedType.TRUE -> {
                chain.removeLastOrNull()
            }
            else -> {}
        }

        return true
    }

    /**
     * Returns true whenever the modal layer is visible with a fragment in it, even when
     * `disableBackButton` kept it open, so the back press counts as used. `resetData` closes it
     * regardless of that flag. Any exception is logged and gives false.
     */
    private fun closeModalSheet(resetData: Boolean): Boolean {
        try {
            binding?.run {
                Log.d("LOGS2", "CoreApp,closeModalSheet, visibility=${rootModalView.visibility == View.VISIBLE}")

                if (rootModalView.visibility == View.VISIBLE) {
                    val currentFragment = childFragmentManager.findFragmentById(R.id.modal_container) as? BaseFragment
                    val disableBackButton = when (currentFragment) {
                        is V4SheetScreenFragment -> currentFragment.viewModel.disableBackButton
                        is SheetScreenFragment -> currentFragment.viewModel.disableBackButton
                        else -> false
                    }
                    currentFragment?.let { f ->
                        Log.d("LOGS2", "CoreApp,closeModalSheet, disableBackButton=$disableBackButton")

                        if (resetData || !disableBackButton) {
                            // The removal is committed asynchronously, while clearing the
                            // container's views and hiding the layer take effect at once.
                            childFragmentManager.beginTransaction().remove(f).commitAllowingStateLoss()

                            modalContainer.removeAllViews()
                            rootModalView.visibility = View.GONE

                            // The screen underneath is told it is on top again and gets its
                            // `onResume` called.
                            sendOnResumeAction()
                            refreshSubNavigationFragment()
                        }

                        Log.d("LOGS2", "CoreApp,closeModalSheet, true")

                        return true
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("LOGS2", "CoreApp,closeModalSheet, e=${e}")
        }
        Log.d("LOGS2", "CoreApp,closeModalSheet, false")
        return false
    }

    /**
     * Back-press mode (`pressUsed`) hides the sheet in one step if its screen allows it, and
     * reports whether the background layer was visible. The other mode steps down one level per
     * call: expanded becomes half-expanded, and half-expanded becomes hidden. For example, two
     * calls on an expanded sheet hide it. Any exception gives false.
     */
    private fun closeBottomSheet(pressUsed: Boolean = false, resetData: Boolean = false): Boolean {
        return try {
            var hasChanges = false
            binding?.run {
                if (pressUsed) {
                    val layerVisible = bottomSheetBackgroundLayer.visibility == View.VISIBLE
                    if (layerVisible) {
                        val currentFragment = childFragmentManager.findFragmentById(R.id.bottom_sheet_container) as? ItemElemContainerFragment
                        currentFragment?.currentSheetViewModel?.let {
                            if (resetData || !it.disableBackButton) {
                                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                                bottomSheetBackgroundLayer.visibility = View.GONE

                                sendOnResumeAction()
                                refreshSubNavigationFragment()
                            }
                        }
                    }
                    // True whenever the layer was visible, even if the sheet stayed open because
                    // its screen disables back or no sheet view model was found.
                    hasChanges = layerVisible
                } else {
                    val bottomState = bottomSheetBehavior?.state
                    if (bottomState == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                        hasChanges = true
                    } else if (bottomState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                        bottomSheetBackgroundLayer.visibility = View.GONE

                        sendOnResumeAction()
                        refreshSubNavigationFragment()
                        hasChanges = true
                    }
                }
            }
            hasChanges
        } catch (expected: Exception) {
            false
        }
    }

    /**
     * Reports true whenever the drawer was open, even when `disableBackButton` kept it open. It
     * closes only if the container's sheet view model is found and allows it.
     */
    private fun closeLeftSideSheet(resetData: Boolean): Boolean {
        return try {
            var hasChanges = false
            leftDrawerLayout?.let {
                if (it.isDrawerOpen(GravityCompat.START)) {
                    val currentFragment = childFragmentManager.findFragmentById(R.id.left_side_sheet_container) as? ItemElemContainerFragment
                    currentFragment?.currentSheetViewModel?.let { f ->
                        if (resetData || !f.disableBackButton) {
                            leftDrawerLayout?.closeDrawer(GravityCompat.START)

                            refreshSubNavigationFragment()
                        }
                    }
                    hasChanges = true
                }
            }
            hasChanges
        } catch (expected: Exception) {
            false
        }
    }

    /**
     * Mirror of `closeLeftSideSheet` for the END drawer.
     */
    private fun closeRightSideSheet(resetData: Boolean): Boolean {
        return try {
            var hasChanges = false
            rightDrawerLayout?.let {
                if (it.isDrawerOpen(GravityCompat.END)) {
                    val currentFragment = childFragmentManager.findFragmentById(R.id.right_side_sheet_container) as? ItemElemContainerFragment
                    currentFragment?.currentSheetViewModel?.let { f ->
                        if (resetData || !f.disableBackButton) {
                            rightDrawerLayout?.closeDrawer(GravityCompat.END)

                            refreshSubNavigationFragment()
                        }
                    }
                    hasChanges = true
                }
            }
            hasChanges
        } catch (expected: Exception) {
            false
        }
    }

    /**
     * Calls the sub-navigation fragment's `onResume` directly, outside the lifecycle, so the
     * screen under a closed overlay refreshes itself.
     */
    private fun refreshSubNavigationFragment() {
        (childFragmentManager.findFragmentById(R.id.sub_navigation_container) as? BaseFragment)?.let { f ->
            f.onResume()
        }
    }

    /**
     * Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES.
     */
    fun isDarkThemeOn(): Boolean {
        val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        return nightMode == Configuration.UI_MODE_NIGHT_YES
    }

    fun getDisplayMetrics(): DisplayMetrics = resources.displayMetrics

    /**
     * Returns Unit on success and null when the view model threw, so callers can tell the two
     * apart.
     */
    fun clearOnCreate(widgetKey: String, screenKey: String): Unit? {
        return try {
            viewModel.clearOnCreate(widgetKey, screenKey)
            Unit
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The shortcut data must be JSON text. If it fails to parse, the workflow is not run and the
     * error is dropped.
     */
    fun onAppShortcut(data: String) {
        try {
            viewModel.executeWorkflow("on_app_shortcut",
                viewModel.json.decodeFromString(JsonElement.serializer(), data))
        } catch (e: Exception) {
            // just catch
        }
    }

    fun onDeeplink(uri: Uri) {
        onDeeplink(uri.toString())
    }

    /**
     * Wraps the URL in BpsDeeplinkParams as the "app_on_deeplink" workflow's params.
     */
    fun onDeeplink(url: String) {
        try {
            viewModel.executeWorkflow("app_on_deeplink",
                viewModel.json.encodeToJsonElement(
                    BpsDeeplinkParams.serializer(), BpsDeeplinkParams(url)))
        } catch (e: Exception) {
            // just catch
        }
    }

    /**
     * The push is serialized whole as the workflow params. The tap handler below does the same
     * under "app_on_push_tap".
     */
    fun onPushReceived(push: BffFirebasePushNotification) {
        try {
            viewModel.executeWorkflow("app_on_push_received",
                viewModel.json.encodeToJsonElement(
                    BffFirebasePushNotification.serializer(), push))
        } catch (e: Exception) {
            // just catch
        }
    }

    fun onPushTap(push: BffFirebasePushNotification) {
        try {
            viewModel.executeWorkflow("app_on_push_tap",
                viewModel.json.encodeToJsonElement(
                    BffFirebasePushNotification.serializer(), push))
        } catch (e: Exception) {
            // just catch
        }
    }

    /**
     * The notification params become the "on_local_notification_tap" workflow's input; a
     * serialization failure is dropped.
     */
    fun onLocalNotificationTap(data: BffLocalNotificationActionParams) {
        try {
            viewModel.executeWorkflow("on_local_notification_tap",
                viewModel.json.encodeToJsonElement(
                    BffLocalNotificationActionParams.serializer(), data))
        } catch (e: Exception) {
            // just catch
        }
    }


    /**
     * A screen counts as loaded only in the Ready state with sheet data. Otherwise it is decoded
     * from the view-model cache. The UI work then moves to the main thread: the drawer width is
     * set without opening, and `openLeftSideSheet` opens it. An unknown screen gets a width of 30
     * percent.
     */
    suspend fun fetchLeftSideSheet(action: BffAction, params: BffNavigateActionParams, tag: String) {
        // Prefer the already loaded screen, otherwise decode it from the cache
        val sheet = INSTANCE?.getBffScreens()?.get(params.screen)?.state?.value?.let {
            if (it is ScreenState.Ready) {
                (it.data as? BffSheetScreen)
            } else {
                null
            }
        } ?: viewModel.getScreenFromCache(params.screen).screenWrapper?.screen?.let {
            viewModel.json.decodeFromJsonElement<BffSheetScreen>(it)
        }

        // Only the not-found path has its own trycatch. In the found path, an exception from
        // `initSheetMaxOpen`'s own trycatch or `openLeftSideSheet` is handled inside those calls.
        withContext(Dispatchers.Main) {
            if (sheet != null) {
                initSheetMaxOpen(BffSheetActionParams(sheet.maxOpen, "mas-leftsidesheet"), false)
                openLeftSideSheet(action, tag, R.id.left_side_sheet_container)
            } else {
                trycatch {
                    initSheetMaxOpen(BffSheetActionParams(30, "mas-leftsidesheet"), false)
                    openLeftSideSheet(action, tag, R.id.left_side_sheet_container)
                }
            }
        }
    }

    /**
     * Same flow as `fetchLeftSideSheet` for the right drawer, with the same 30 percent width when
     * the screen is not found.
     */
    suspend fun fetchRightSideSheet(action: BffAction, params: BffNavigateActionParams, tag: String) {
        // Prefer the already loaded screen, otherwise decode it from the cache
        val sheet = INSTANCE?.getBffScreens()?.get(params.screen)?.state?.value?.let {
            if (it is ScreenState.Ready) {
                (it.data as? BffSheetScreen)
            } else {
                null
            }
        } ?: viewModel.getScreenFromCache(params.screen).screenWrapper?.screen?.let {
            viewModel.json.decodeFromJsonElement<BffSheetScreen>(it)
        }

        withContext(Dispatchers.Main) {
            if (sheet != null) {
                initSheetMaxOpen(BffSheetActionParams(sheet.maxOpen, "mas-rightsidesheet"), false)
                openRightSideSheet(action, tag, R.id.right_side_sheet_container)
            } else {
                trycatch {
                    initSheetMaxOpen(BffSheetActionParams(30, "mas-rightsidesheet"), false)
                    openRightSideSheet(action, tag, R.id.right_side_sheet_container)
                }
            }
        }
    }

    /**
     * Looks the sheet up the same way as the side-sheet fetchers. A found sheet opens expanded; an
     * unknown one opens with the collapsed state requested. The sheet's own maxOpen is not applied
     * here; `OpenBottomSheetAction` receives 50.
     */
    suspend fun fetchBottomSheet(action: BffAction, params: BffNavigateActionParams, tag: String) {
        // Prefer the already loaded screen, otherwise decode it from the cache
        val sheet = INSTANCE?.getBffScreens()?.get(params.screen)?.state?.value?.let {
            if (it is ScreenState.Ready) {
                (it.data as? BffSheetScreen)
            } else {
                null
            }
        } ?: viewModel.getScreenFromCache(params.screen).screenWrapper?.screen?.let {
            viewModel.json.decodeFromJsonElement<BffSheetScreen>(it)
        }

        withContext(Dispatchers.Main) {
            if (sheet != null) {
                openBottomSheet(action, 6, tag, BottomSheetBehavior.STATE_EXPANDED)
            } else {
                trycatch {
                    openBottomSheet(action, 50, tag, BottomSheetBehavior.STATE_COLLAPSED)
                }
            }
        }
    }
}
