/*
 * Extension functions on BffViewModel that pass screen lifecycle and input events to the
 * supervisor and check whether a versioned app has an update. Most hooks send one named event
 * through sendActionToSupervisorFromScreen. onCreate first resumes a pending business-process
 * block, once. initVersionedAppMode runs checkModeVersionedUpdateAvailable, which compares the
 * build date of the local version with the server's. When the server build is newer, it either
 * starts the resource loader or tells the core app, and then stores the new version.
 */
package io.appmaster.ui.global

import android.content.Context
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.BffAppModeStatus
import io.appmaster.sdk.entity.BffAppModeVersioned
import io.appmaster.sdk.entity.BffAppVersion
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.params.BpsOnBarcodeReadParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.sdk.utils.ResourceManager
import io.appmaster.ui.app.continueBps
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.app.tryAsync
import io.appmaster.ui.app.tryParseDate
import io.appmaster.ui.util.startResourceLoaderService
import kotlinx.coroutines.launch
import kotlinx.serialization.json.encodeToJsonElement
import java.util.TimeZone

suspend fun BffViewModel.checkModeVersionedUpdateAvailable() : Pair<Boolean, BffAppVersion?>{
    // The result stays (false, null) unless versioned mode is on and both the local and the server
    // versions are present.
    var versionedResult = Pair(false, null as BffAppVersion?)
    if (BaseSDK.appMode.isVersioned()) {
        if (appVersion == null)
            // The asset copy is read only while appVersion is still null, so later calls reuse the
            // stored value.
            appVersion = ResourceManager.loadAppVersionFromAsset()
        tryAsync {
            val respVersion = appInteractor.loadAppVersion()
            if (appVersion != null && respVersion != null) {
                val pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'"
                val defaultTimeZone = TimeZone.getTimeZone("UTC")
                val buildDateAppVersion = appVersion!!.buildDate.tryParseDate(pattern, defaultTimeZone).time
                val buildDateRespVersion = respVersion.buildDate.tryParseDate(pattern, defaultTimeZone).time
                // An update is reported only when the server build time is strictly later; equal
                // timestamps give false.
                versionedResult = Pair(buildDateRespVersion > buildDateAppVersion, respVersion)
            }
        }
    }
    return versionedResult
}



fun BffViewModel.continueExecuteBps(nextBlockData: BpsBlockData){
    continueBps(nextBlockData)
}



fun BffViewModel.initVersionedAppMode(context: Context){
    coroutineScope.launch(SDK.dispatcher) {
        val versioned = checkModeVersionedUpdateAvailable()
        if (versioned.first) {
            // A forced update starts the loader with the server's config; otherwise the core app
            // is only told that an update exists.
            if (BaseSDK.appMode.forceUpdateOnStart)
                context.startResourceLoaderService(versioned?.second?.config)
            else
                sendActionToCoreApp(
                    BffActionType.UPDATE_VERSIONED_MODE_STATUS,
                    SDK.json.encodeToJsonElement(BffAppModeVersioned(BffAppModeStatus.UPDATE_EXISTS))
                )
            // This is set only when an update was found, in both branches.
            newAppVersion = versioned?.second
        }
    }
}


fun BffViewModel.onBackPressed(){
    sendActionToSupervisorFromScreen("screen_on_back_button_pressed")
}

fun BffViewModel.onBarcodeRead(value: String){
    sendActionToSupervisorFromScreen("screen_on_barcoderead", json.encodeToJsonElement(BpsOnBarcodeReadParams(value)))
}

fun BffViewModel.onCreate(){
    // The flag lets the pending nextBlockData run only once, even if onCreate is called again.
    if (!isNavigationContinued) {
        isNavigationContinued = true
        screenParams?.nextBlockData?.let { continueExecuteBps(it) }
    }
    sendActionToSupervisorFromScreen("screen_on_create")
}

fun BffViewModel.onDestroy(){
    // Handed straight to the core app's view model: this view model's coroutineScope is already
    // cancelled when onCleared calls this, and model = null keeps the fragment's call from sending again.
    sendActionToSupervisorAsync(BffSupervisorParams(model?.screenType ?: return, "screen_on_destroy", bps, screenKey))
    model = null
}

fun BffViewModel.onPullToRefresh(){
    sendActionToSupervisorFromScreen("screen_on_pull_to_refresh")
}

fun BffViewModel.onResume(force: Boolean = false){
    // The event is skipped while the fragment is already active, unless force is true.
    if (!isActiveFragment.value || force)
        sendActionToSupervisorFromScreen("screen_on_resume")
}

fun BffViewModel.onShake(){
    sendActionToSupervisorFromScreen("screen_on_shake")
}

fun BffViewModel.onStart(){
    sendActionToSupervisorFromScreen("screen_on_start")
    // After the start event, the success action of any pending navigation is sent.
    screenNavigateAction?.let { sendAction(it.onSuccess) }
}

fun BffViewModel.onSuspended(){
    sendActionToSupervisorFromScreen("screen_on_suspend")
}
