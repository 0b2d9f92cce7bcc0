/*
 * Routes one BffAction to its handler according to its action type. Some types call model methods
 * directly, some decode their JSON params with model.json and start work on SDK.coroutineScope
 * without waiting, and many store a copy of the action in one of the model's underscore-prefixed
 * holders for the UI layer to pick up. The log action is the one branch that switches to the main
 * dispatcher and waits. The locale and versioned-mode branches also update model state and may
 * send a new action or save the app version. Unlisted types do nothing.
 */
package io.appmaster.ui.core

import android.util.Log

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.base.toBffAppModeVersioned
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffClearCacheActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffSheetActionParams
import io.appmaster.sdk.entity.trigger.params.BffToastActionParams
import io.appmaster.sdk.utils.ResourceManager

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Must be called from a coroutine, because the SHOW_IN_LOGCAT branch suspends in withContext;
 * every other branch returns without waiting for the work it starts.
 */
internal suspend fun runCoreAppAction(action: BffAction, model: CoreAppViewModel) {
    when (action.action) {
        BffActionType.PREFETCH -> model.prefetchScreenModel(action)
        BffActionType.CLEAR_CACHE -> {
            // With null params, CLEAR_CACHE is ignored. The params are decoded before the launch,
            // so a decoding failure is thrown to this caller rather than inside the launched job.
            action.params?.let { actionParams ->
                val clearCacheParams = model.json.decodeFromJsonElement<BffClearCacheActionParams>(actionParams)
                // ClearCacheAction runs on the SDK scope, so it is not tied to the caller's
                // coroutine and is not awaited.
                SDK.coroutineScope.launch {
                    ClearCacheAction(clearCacheParams,model)
                }
            }
        }

        // LOGIN goes through the same model.serverRequest path as an ordinary server request, with
        // the whole action passed on.
        BffActionType.SERVER_REQUEST,
        BffActionType.LOGIN -> model.serverRequest(action)

        BffActionType.NAVIGATE -> {
            action.params?.let { actionParams ->
                val navigateParams = model.json.decodeFromJsonElement<BffNavigateActionParams>(actionParams)
                Log.d("LOGS12", "CoreAppVM:handleCoreAppAction:NAVIGATE navigateParams=$navigateParams, action=${action}")
                // A navigate action whose screen is blank is logged above but otherwise dropped.
                // No launch happens and nothing is reported back.
                if (navigateParams.screen.isNotBlank()) {
                    SDK.coroutineScope.launch { NavigateAction(model,navigateParams,action)}
                }
            }
        }
        BffActionType.LOGOUT ->  model.logout(action)
        BffActionType.REINIT_BPS -> model.initWelviDex()

        // These two types run a workflow by a fixed name and pass action.params through undecoded,
        // which may be null.
        BffActionType.EXECUTE_ON_FORBIDDEN -> model.executeWorkflow("app_on_forbidden", action.params)
        BffActionType.EXECUTE_ON_AUTH_REQUIRED -> model.executeWorkflow("app_on_auth_required", action.params)

        // Actions handed to the UI layer as a copy
        BffActionType.CALL_TO,
        BffActionType.COMPOSE_EMAIL,
        BffActionType.COMPOSE_SMS,
        BffActionType.ADD_CONTACT,
        BffActionType.OPEN_WEB_URL,
        BffActionType.SHARE_TEXT,
        BffActionType.COPY_TO_CLIPBOARD -> {
            // All seven of these types share one holder, so whoever reads it must branch on the
            // copied action's type.
            model._callToAction.value = action.copy()
        }
        BffActionType.HAPTIC -> {
            model._hapticAction.value = action.copy()
        }
        BffActionType.SHOW_IN_LOGCAT -> {
            // WriteLogAction runs on the main dispatcher, and this call suspends until it returns.
            withContext(Dispatchers.Main){
                WriteLogAction(action,model)
            }
        }
        BffActionType.GET_CURRENT_GEO_POSITION -> {
            model._getCurrentGeoPosition.value = action.copy()
        }
        BffActionType.SHOW_LOCAL_NOTIFICATION -> {
            model._showLocalNotification.value = action.copy()
        }
        BffActionType.BIOMETRIC_AUTH -> {
            model._biometricAuth.value = action.copy()
        }
        BffActionType.BIOMETRIC_ENCRYPT -> {
            model._biometricEncrypt.value = action.copy()
        }
        BffActionType.BIOMETRIC_DECRYPT -> {
            model._biometricDecrypt.value = action.copy()
        }
        BffActionType.GOOGLE_OAUTH_2_0  -> {
            model._googleOAuth2.value = action.copy()
        }
        BffActionType.MOD_PAYPAL -> {
            model._modPayPal.value = action.copy()
        }
BffActionType.MOD_WG_PREPARE_VPN_SERVICE -> {
    model._wireGuard.value = action.copy()
}
BffActionType.REQUEST_PERMISSION -> {
    model._requestPermission.value = action.copy()
}
BffActionType.START_FOREGROUND_SERVICE -> {
                    model._foregroundService.value = action.copy()
            }
            BffActionType.GET_NETWORK_TYPE -> {
                model._getNetworkType.value = action.copy()
            }
                BffActionType.PAY_WITH_STRIPE -> {
                    model._payWithStripe.value = action.copy()
                }

        BffActionType.SET_SCREEN_ORIENTATION -> {
            model._setScreenOrientation.value = action.copy()
        }
        // The three offline branches each start their lambda on the SDK scope without awaiting it.
        // Two of these actions issued in a row can therefore run at the same time.
        BffActionType.PREFETCH_ALL_SCREENS -> {
            SDK.coroutineScope.launch {
                OfflineSyncLambda(action,model)
            }
        }
        BffActionType.GET_OFFLINE_MODE -> {
            SDK.coroutineScope.launch {
                OfflineModeRestoreLambda(action,model)
            }
        }

        BffActionType.SET_OFFLINE_MODE -> {
            SDK.coroutineScope.launch {
                OfflineModeApplyLambda(action,model)
            }
        }
        BffActionType.GET_PUSH_TOKEN -> {
            model._getPushToken.value = action.copy()
        }

        BffActionType.SELECT_FILES -> {
            model._selectFiles.value = action.copy()
        }

        // The decoded sheet params, rather than the action, are stored. Null params leave the
        // previous value in place.
        BffActionType.SET_SHEET_MAX_OPEN -> {
            action.params?.let { actionParams ->
                model._sheetMaxOpen.value = model.json.decodeFromJsonElement<BffSheetActionParams>(actionParams)
            }
        }
        // The decoded toast params are written to toastMessage, which is assigned directly like
        // the other holders. Null params show nothing.
        BffActionType.TOAST -> {
            action.params?.let { actionParams ->
                model.toastMessage.value = model.json.decodeFromJsonElement<BffToastActionParams>(actionParams)
            }
        }
        BffActionType.APP_LOCALE_CHANGED -> {
            // The locale is reinitialised before the new action is sent, so whatever handles that
            // action runs after the change.
            model.initAppLocale()
            // A new APP_LOCALE_CHANGED action aimed at "app.screen" is sent with a random UUID
            // key. It does not reuse the incoming action.
            model.sendAction(
                BffAction(
                    _key = UUID.randomUUID().toString(),
                    _target = "app.screen",
                    _targetType = "app-screen",
                    _action = BffActionType.APP_LOCALE_CHANGED
                )
            )
        }
        //region [BFF LOCAL FILE SYSTEM]
        BffActionType.LFS_READ_FILE_METADATA,
        BffActionType.LFS_READ_FILE,
        BffActionType.LFS_WRITE_FILE,
        BffActionType.LFS_LIST_FILES,
        BffActionType.LFS_DELETE_FILE,
        BffActionType.LFS_PURGE,
        BffActionType.LFS_STATUS -> {
            // All seven local file system types go to the single _lfs holder.
            model._lfs.value = action.copy()
        }
        //endregion
        // Android permissions
        BffActionType.ANDROID_REQUEST_PERMISSION ->
            model._androidRequestPermission.value = action.copy()
        BffActionType.ANDROID_CHECK_PERMISSION ->
            model._androidCheckPermission.value = action.copy()

        // Versioned app mode: persist the pending app version once the mode ends
        BffActionType.UPDATE_VERSIONED_MODE_STATUS -> {
            // The status is stored only when params are present and convert to a versioned-mode
            // value; otherwise nothing changes.
            action.params?.let {
                it.toBffAppModeVersioned(model.json)
                    ?.let{
                        model.appModeStatus.value = it
                        // Only an ending status applies a pending version. When newAppVersion is
                        // set, it is saved, copied to appVersion and then cleared. A later ending
                        // status with no new pending version therefore saves nothing again.
                        if(it.isEnd()){
                            model.newAppVersion?.let{
                                ResourceManager.saveAppVersion(it)
                                model.appVersion = it
                                model.newAppVersion = null
                            }
                        }
                    }

            }

        }

// The five in-app purchase types share _iap, and the consumer tells them apart by the action type.
BffActionType.IAP_QUERY_PRODUCT_DETAILS, BffActionType.IAP_QUERY_PURCHASES, BffActionType.IAP_CONSUME_PURCHASE, BffActionType.IAP_ACKNOWLEDGE_PURCHASE, BffActionType.IAP_LAUNCH_BILLING_FLOW -> {
    model._iap.value = action.copy()
        }

        else -> {}
    }
}
