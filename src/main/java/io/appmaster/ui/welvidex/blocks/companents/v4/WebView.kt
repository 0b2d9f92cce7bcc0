package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4WebView
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.Json

//region Get properties

/**
 * Widget id from ./id, if null from the supervisor item id, else empty
 * Pushes the widget's properties to ./url, ./enable_javascript, ./force_vertical_scrolling, ./force_horizontal_scrolling
 */
suspend fun BffBPData.WebViewGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain( bpBlock ){
        // With no ./id and no supervisor item, the lookup runs with an empty key.
        val widgetId = getVarInValue("id")?: this.supervisorParams?.item?.id?: ""
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { bffWidget ->
            (bffWidget.widget.value as V4WebView).apply {
                setVarOutValue("url", url)
                setVarOutValue("enable_javascript", enableJavaScript)
                setVarOutValue("force_vertical_scrolling", forceVerticalScrolling)
                setVarOutValue("force_horizontal_scrolling", forceHorizontalScrolling)


                // Common fields are read from both the typed widget and its wrapper.
                GetCommonFileds(this)
                GetCommonFileds(bffWidget)
                if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "WebView:${bpBlock.funcName}, widgetId=$widgetId")
            }
        }
    }
    return bpBlock.nextBlock(bp)
}
//endregion
//region Update properties
/**
 * Widget id from ./id, if null from the supervisor item id, else empty
 * Reads ./url, ./enable_javascript, ./force_vertical_scrolling, ./force_horizontal_scrolling,
 * merges them into the widget and reloads it
 */
suspend fun BffBPData.WebViewUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val widgetId = getVarInValue("id")?: this.supervisorParams?.item?.id?: ""
        // When no widget matches the id, the block makes no change and the flow still moves on to
        // the next block.
        val oldWidget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?: return@tryExecuteOnMain
        val newWidget = V4WebView(
            _url = getVarInValue("url"),
            _enableJavaScript = getVarInBoolValue("enable_javascript"),
            _forceVerticalScrolling = getVarInBoolValue("force_vertical_scrolling"),
            _forceHorizontalScrolling = getVarInBoolValue("force_horizontal_scrolling"),
        )
        // Common fields are applied to the wrapper and to the new widget before the merge.
        UpdateCommonFileds(oldWidget)
        updateV4CommonFields(newWidget)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "WebView:${bpBlock.funcName}, widget=${Json.encodeToString(V4WebView.serializer(), newWidget)}")
        val view = oldWidget.widget.value as V4WebView
        view.merge(newWidget)
        oldWidget.widget.value = view
        oldWidget.updateReload()
    }
    // The next block is returned whether or not the update ran.
    return bpBlock.nextBlock(bp)
}
//endregion
