/*
 * Provides a shared base ViewModel for the demo shell's screens. It holds the injected
 * interactors, router and helpers, plus the Compose state that screens observe: screen state,
 * snackbar text, loading flag, default workspace and the push setting. Navigation calls go
 * straight to the Cicerone router. Persistence and cache work runs on SDK.coroutineScope, while
 * error mapping runs on viewModelScope. Opening an app first sets the loading flag and starts the
 * app-mode lookup, then hands openCoreApp callbacks that write back into this state.
 */
package io.appmaster.demo.global

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.terrakok.cicerone.Router
import com.google.firebase.messaging.FirebaseMessaging
import io.appmaster.demo.Screens
import io.appmaster.demo.di.AppId
import io.appmaster.demo.ui.utils.DemoErrorHandler
import io.appmaster.demo.ui.utils.openCoreApp
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.BffAppMode
import io.appmaster.sdk.entity.BffAppModeType
import io.appmaster.sdk.entity.Environment
import io.appmaster.sdk.entity.demo.DemoPagination
import io.appmaster.sdk.entity.demo.DemoWorkspace
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import io.appmaster.sdk.model.interactor.base.IDemoInteractor
import io.appmaster.sdk.model.interactor.base.INotificationServiceInteractor
import io.appmaster.ui.welvidex.utils.KeyManager
import io.appmaster.ui.app.AppUtilsData
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.di.PrimitiveWrapper
import io.appmaster.ui.global.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import toothpick.ktp.delegate.inject
import toothpick.ktp.delegate.lazy

/**
 * R is the payload type carried by ScreenState; subclasses pick it and get every dependency below
 * through Toothpick field injection.
 */
open class DemoBaseViewModel<R> : ViewModel() {
    val demoInteractor: IDemoInteractor by inject()
    val appInteractor: IAppInteractor by inject()
    private val notificationServiceInteractor: INotificationServiceInteractor by inject()
    val router: Router by inject()
    val errorHandler: DemoErrorHandler by inject()
    val json: Json by inject()
    val eventBus: EventBus by inject()
    /**
     * Bound under the AppId qualifier; its value is the app id that the parameterless-default
     * openEnvironments overload sends.
     */
    val appIdWrapper: PrimitiveWrapper<Int> by lazy(AppId::class)

    /**
     * Screens start in Loading; both names return the same MutableState, so writes through either
     * one reach observers.
     */
    val _screenState = mutableStateOf<ScreenState<R>>(ScreenState.Loading)
    val screenState: MutableState<ScreenState<R>> get() = _screenState
    /**
     * hideSnackBar and openApp's hideLoading reset this to an empty string; clearCache and the
     * openApp callbacks write messages into it.
     */
    val _snackBar = mutableStateOf("")
    val snackBar: MutableState<String> get() = _snackBar
    val _isUpdate = mutableStateOf(false)
    val isUpdate: MutableState<Boolean> get() = _isUpdate
    val isLoadingAppSettings = mutableStateOf(false)
    val defaultWorkspace = mutableStateOf(DemoWorkspace())
    val isPushNotification = mutableStateOf(false)

    fun exit() {
        router.exit()
    }

    fun openSettings() {
        router.navigateTo(Screens.SettingsScreen())
    }

    /**
     * Every string defaults to empty, and the app id comes from appIdWrapper rather than a
     * parameter.
     */
    fun openEnvironments(
        defAppId: String = "",
        projectVersion: String = "",
        projectName: String = "",
        appName: String = "",
        updatedAt: String = "",
        appIcon: String = "",
        appDescription: String = "",
        isV4: Boolean = false
    ) {
        router.navigateTo(
            Screens.EnvironmentsScreen(
                appIdWrapper.value,
                defAppId,
                projectVersion,
                projectName,
                appName,
                updatedAt,
                appIcon,
                appDescription,
                isV4
            )
        )
    }

    /**
     * Takes an explicit Int app id, so a call whose first argument is an Int picks this overload
     * over the all-default one.
     */
    fun openEnvironments(
        appId: Int,
        defAppId: String,
        projectVersion: String,
        projectName: String,
        appName: String,
        updatedAt: String,
        appIcon: String,
        appDescription: String,
        isV4: Boolean = false
    ) {
        router.navigateTo(
            Screens.EnvironmentsScreen(
                appId,
                defAppId,
                projectVersion,
                projectName,
                appName,
                updatedAt,
                appIcon,
                appDescription,
                isV4
            )
        )
    }

    /**
     * Order matters: the interactor logs out first, then newRootScreen replaces the whole back
     * stack with the auth screen. The session key is deleted even when toAuthScreen is false.
     */
    fun logout(toAuthScreen: Boolean = true) {
        demoInteractor.logout()
        if (toAuthScreen) router.newRootScreen(Screens.AuthScreen())
        KeyManager.run { deleteKey(appMasterSessionKey) }
    }

    /**
     * Shows a failed load as the error state, whose retry runs retry; a 401 signs the user out.
     */
    fun handleError(e: Exception, retry: () -> Unit = {}) {
        // Runs on viewModelScope, so the error mapping is cancelled if the ViewModel is cleared
        // first; an unauthorized result calls logout() with the default, returning to the auth
        // screen.
        viewModelScope.launch {
            errorHandler.proceed(e, unauthorized = { logout() }) { message, errorType ->
                _screenState.value = ScreenState.Error(message, errorType, retry)
            }
        }
    }

    fun hideSnackBar() {
        _snackBar.value = ""
    }

    fun clearCache() {
        // Uses the SDK-wide scope, so clearing continues after this ViewModel is gone. The
        // snackbar appears only when demoInteractor.clearCache() returns true, and it is set on
        // Main because it is Compose state.
        SDK.coroutineScope.launch {
            appInteractor.clearAllCache()
            if (demoInteractor.clearCache()) {
                withContext(Dispatchers.Main) {
                    _snackBar.value = "Cache has been cleared"
                }
            }
        }
    }

    fun disableLoadingAppSettings() {
        isLoadingAppSettings.value = false
    }

    fun openApp(
        appId: String,
        demoAppApiUrl: String,
        isV4: Boolean = false,
        closePreviousScreen: () -> Unit = {},
        ready: () -> Unit = {}
    ) {
        // The loading flag is raised before the app-mode lookup is launched; applyAppMode only
        // starts a coroutine, so openCoreApp is called without waiting for it.
        isLoadingAppSettings.value = true
        applyAppMode()
        openCoreApp(
            AppUtilsData(
                appId,
                demoAppApiUrl,
                appInteractor,
                router,
                json,
                isV4 = isV4,
                closePreviousScreen = closePreviousScreen,
                ready = ready,
                hideLoading = {
                    hideSnackBar()
                    isLoadingAppSettings.value = false
                },
                showLoading = {
                    isLoadingAppSettings.value = true
                },
                showSnackbar = {
                    _snackBar.value = it
                },
                executeError = { e, s ->
                    e?.let {
                        // e and s are checked independently, so a single callback can both start
                        // error handling and show a message.
                        ErrorProceedCoroutine(this@DemoBaseViewModel, it, appId, demoAppApiUrl, ready)
                    }
                    s?.let {
                        _snackBar.value = it
                    }
                }
            )
        )
    }

    fun openAppV4(
        appId: String,
        demoAppApiUrl: String,
        closePreviousScreen: () -> Unit = {},
        ready: () -> Unit = {}
    ) {
        // Same flow as openApp except isV4 is left at AppUtilsData's default and failures go to
        // ErrorRetryCoroutine instead of ErrorProceedCoroutine.
        isLoadingAppSettings.value = true
        applyAppMode()
        openCoreApp(
            AppUtilsData(
                appId,
                demoAppApiUrl,
                appInteractor,
                router,
                json,
                closePreviousScreen = closePreviousScreen,
                ready = ready,
                hideLoading = {
                    hideSnackBar()
                    isLoadingAppSettings.value = false
                },
                showLoading = {
                    isLoadingAppSettings.value = true
                },
                showSnackbar = {
                    _snackBar.value = it
                },
                executeError = { e, s ->
                    e?.let {
                        ErrorRetryCoroutine(this@DemoBaseViewModel, it, appId, demoAppApiUrl, ready)
                    }
                    s?.let {
                        _snackBar.value = it
                    }
                }
            )
        )
    }

    /**
     * The app opened runs in the mode the shell keeps (saveAppMode); without one it stays server driven.
     */
    private fun applyAppMode() {
        SDK.coroutineScope.launch {
            BaseSDK.appMode = demoInteractor.getAppMode() ?: BffAppMode(BffAppModeType.SERVER_DRIVEN)
        }
    }

    fun openAppNotPublished(appName: String, envName: String, appId: String, demoAppApiUrl: String) {
        // Pushes onto the back stack, so exit() returns to the calling screen.
        router.navigateTo(Screens.AppNotPublished(appName, envName, appId, demoAppApiUrl))
    }

    // Sends the device's Firebase push token to the notification service
    fun putFirebaseToken() {
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                SDK.coroutineScope.launch {
                    try {
                        // task.result throws when the token task failed; the catch below records
                        // that exception instead of sending anything.
                        val token = task.result.toString()
                        notificationServiceInteractor.setFirebaseToken(
                            token,
                            "2024.48.02",
                            SDK.baseEndpoint
                        )
                    } catch (e: Exception) {
                        e.recordFirebaseException()
                    }
                }
            }
    }

    /////// Environments ///////////
    fun saveEnvironments(appId: String, environments: List<Environment>) {
        SDK.coroutineScope.launch {
            // Copies the list into a mutable list and wraps it in DemoPagination, the shape the
            // interactor stores.
            demoInteractor.saveEnvironments(appId, DemoPagination(environments.toMutableList()))
        }
    }

    ////// Workspace ///////
    fun saveDefaultWorkspace(workspace: DemoWorkspace) {
        SDK.coroutineScope.launch {
            // The observable value changes before the write finishes, so the UI shows the new
            // workspace even if saving is slow.
            defaultWorkspace.value = workspace
            demoInteractor.saveDefaultWorkspace(workspace)
        }
    }

    fun getDefaultWorkspace(ready: (workspace: DemoWorkspace) -> Unit = {}) {
        SDK.coroutineScope.launch {
            // When nothing is stored, defaultWorkspace keeps its previous value and ready is never
            // called.
            demoInteractor.getDefaultWorkspace()?.let {
                defaultWorkspace.value = it
                ready(it)
            }
        }
    }

    //////// Push Notification ///////////
    fun initIsPushNotification() = try {
        // If the interactor throws, the exception is swallowed and the flag keeps its previous
        // value, false on first use.
        isPushNotification.value = demoInteractor.isPushNotification
    } catch (ex: Exception) {

    }

    fun saveIsPushNotification(value: Boolean) {
        // Updates the UI state first, then persists on the calling thread, unlike the other save
        // methods, which launch a coroutine.
        isPushNotification.value = value
        demoInteractor.saveIsPushNotification(value)
    }
}
