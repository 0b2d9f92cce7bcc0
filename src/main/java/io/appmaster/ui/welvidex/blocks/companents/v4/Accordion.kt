package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
import app.welvidex.TsExtractorsFactory
import io.appmaster.sdk.entity.v4.widget.V4Accordion
import io.appmaster.sdk.entity.v4.widget.V4AccordionToggleControl
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

/**
 * Get Accordion properties from client.
 *
 * In Params
 * | Property Name | Description                                        | Type                |
 * | ------------- | -------------------------------------------------- | ------------------- |
 * | id            | Widget ID (optional), default from trigger context | String              |
 *
 * Out Params
 * | Property Name | Description                     | Type       |
 * | ------------- | ------------------------------- | ---------- |
 * | value         | Accordion value.                | boolean    |
 * | control       | Accordion toggle control.       | String     |
 *
 * Common widget fields are written out as well.
 */
suspend fun BffBPData.AccordionBlockGetPropertiesV4(): BffBPBlock? {

    tryExecuteOnMain(bpBlock) {
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // The cast assumes the widget holds a V4Accordion; any other widget type throws here.
        val inputWidget = widget.widget.value as V4Accordion

        setVarOutValue("value", inputWidget.value)
        setVarOutValue("control", inputWidget.control.toString())


        // Get common fields

        GetCommonFileds(this@AccordionBlockGetPropertiesV4, inputWidget)

        GetCommonFileds(this@AccordionBlockGetPropertiesV4, widget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(this, StringBuilder("Accordion:"), ", widgetId=", widgetId))
        }
    }

    // The flow moves to the next block even when no widget matched and no outputs were written.
    return bpBlock.nextBlock(bp)
}


/**
 * Update Accordion properties from client.
 *
 * In Params
 * | Property Name | Description                     | Type       |
 * | ------------- | ------------------------------- | ---------- |
 * | value         | Accordion value.                | boolean    |
 * | control       | Accordion toggle control.       | String     |
 *
 * Common widget fields are updated as well.
 *
 * Out Params
 * | None | None | None |
 */

suspend fun BffBPData.AccordionBlockUpdatePropertiesV4(): BffBPBlock? {

    tryExecuteOnMain(bpBlock) {

        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

        val value = getVarInBoolValue("value")
        val controlStr = getVarInValue("control")
        // Matching is by exact jsonName; a missing or unknown string leaves control null.
        val control = V4AccordionToggleControl.values().find { it.jsonName == controlStr }

        val uodateItem = V4Accordion(value, control)

        UpdateCommonFileds(this@AccordionBlockUpdatePropertiesV4, widget)
        // Common fields go onto uodateItem before it is logged and merged, so both see them.
        updateV4CommonFields(uodateItem)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Accordion:" + CursorTransportMapper.appendFuncJson(this, StringBuilder(), ", widget=").encodeToString(V4Accordion.serializer(), uodateItem))
        }

        val newItem = widget.widget.value as V4Accordion

        // The update is merged into the widget's current accordion rather than replacing it.
        newItem.merge(uodateItem)

        // The merged item is assigned back before updateReload so the reload uses the new state.
        widget.widget.value = newItem
        widget.updateReload()
    }

    // The flow moves to the next block even when no widget matched and nothing was updated.
    return bpBlock.nextBlock(bp)
}
