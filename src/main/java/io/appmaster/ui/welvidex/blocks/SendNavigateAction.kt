/*
 * Collects the navigation inputs of the current block and resolves the target screen's type, nav
 * mode and reuse mode. It sends them as a NAVIGATE action to the core app and logs the params when
 * logcat output is enabled.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.entity.bps.companents.BpsUseExisting
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigationType
import io.appmaster.sdk.entity.trigger.params.BffUseExistingType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarInScreenType
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.encodeToJsonElement

val sendNavigateAction: suspend (BffBPData) -> Unit = navigate@{ data: BffBPData ->
    val blockData = data.currentBlockData
    val varInPageTypeValue = getVarInScreenType("screen", data.bpBlock)
    val useExistingValue = data.getVarInValue("use_existing")
    val screenId = data.getVarInValue("screen")
    // An explicit screen type from getVarInScreenType wins. Otherwise V4 apps look the screen id
    // up in the app settings and fall back to "view" when the settings, the id or its type are
    // missing, while non-V4 apps use "mas-view".
    val pageType = if (varInPageTypeValue == null) {
        if (BaseSDK.isV4) {
            BaseSDK.appSettings?.getScreenIds()?.get(data.getVarInValue("screen"))?.type
                ?: "view"
        } else "mas-view"
    } else {
        varInPageTypeValue
    }
    // A nav_type of "2" gives REPLACE and "3" gives ROOT; any other number, a non-numeric string
    // or null gives ADD.
    val navType = when (data.getVarInValue("nav_type")?.toIntOrNull()) {
        2 -> BffNavigationType.REPLACE
        3 -> BffNavigationType.ROOT
        else -> BffNavigationType.ADD
    }
    val useContainer = data.getVarInBoolValue("use_container")
    val animate = data.getVarInBoolValue("animate")
    var useExisting = BffUseExistingType.NO
    val useExistingJsonNameGetter = BpsUseExisting::jsonName
    // The first BpsUseExisting whose jsonName equals use_existing decides the mode; if nothing
    // matches, or the conversion returns null, the mode stays NO.
    for (exists in BpsUseExisting.values()) {
        if (useExistingJsonNameGetter(exists) == useExistingValue) {
            useExisting = exists.toBffUseExistingType() ?: BffUseExistingType.NO
            break
        }
    }

    val params = BffNavigateActionParams(
        _screen = screenId,
        _screenType = pageType,
        _navType = navType,
        _useContainer = useContainer,
        _useExisting = useExisting,
        _animate = animate,
        _nextBlockData = blockData
    )
    sendActionToCoreApp(
        BffActionType.NAVIGATE,
        json.encodeToJsonElement<BffNavigateActionParams>(params)
    )
    if (CoreApplication.isShowLogcat()) {
        data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, RUN ASYNC, params=${params.logcat()}")
    }
}
