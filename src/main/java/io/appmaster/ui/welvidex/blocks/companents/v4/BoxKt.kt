/*
 * Two blueprint block handlers read and write the properties of a Box widget found by key in the
 * application. Get copies the scrollable value and common fields into output variables. Update
 * builds a partial V4Box from input variables, merges it into the live widget and reloads it. Both
 * do their work inside tryExecuteOnMain and then return the next block.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4Box
import io.appmaster.sdk.entity.v4.widget.V4Scrollable
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.BoxBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        //get
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val bffWidget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
            ?: return@tryExecuteOnMain
        val w = bffWidget.widget.value as V4Box
        setVarOutValue("scrollable", w.scrollable.toString())
        GetCommonFileds(w)
        GetCommonFileds(bffWidget as BffWidget)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
            "Box:${bpBlock.funcName}, widgetId=${widgetId}"
        )
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BoxBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val bffWidget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
            ?: return@tryExecuteOnMain
        val scrollableValue = getVarInValue("scrollable")
        val w = V4Box(
            _scrollable = V4Scrollable.values().firstOrNull {
                it.jsonName == scrollableValue
            }
        )
        UpdateCommonFileds(bffWidget)
        w.updateV4CommonFields()
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
            "Box:${bpBlock.funcName}, widget=${json.encodeToString(V4Box.serializer(), w)}"
        )

        (bffWidget.widget.value as V4Box).apply { merge(w) }
        bffWidget.widget.value = bffWidget.widget.value
        bffWidget.updateReload()
    }
    return bpBlock.nextBlock(bp)
}
