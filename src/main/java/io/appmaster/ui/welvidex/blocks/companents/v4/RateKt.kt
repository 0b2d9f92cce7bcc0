package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4Rate
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.Json

// Function to get properties of the v4 Rate block
suspend fun BffBPData.RateBlockGetPropertiesV4(): BffBPBlock? {
    // Try to execute on the main thread
    tryExecuteOnMain(bpBlock) {
        // Get the widget ID from the input values or supervisor params
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        // Get the widget by ID
        val widget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)
        // When no widget matches, including an empty key, no outputs are set but the flow still
        // moves to the next block.
        if (widget != null) {
            // The key must name a Rate widget; a widget holding any other value type makes this
            // cast throw.
            val rate = widget.widget.value as V4Rate
            // Set output values from the widget to the data
            setVarOutValue("active_color", rate.activeColor)
            setVarOutValue("inactive_color", rate.inactiveColor)
            setVarOutValue("icon", rate.icon)
            setVarOutValue("icon_size", rate.size)
            setVarOutValue("max_value", rate.maxValue)
            setVarOutValue("value", rate.value)
            setVarOutValue("rotate", rate.rotate)
            setVarOutValue("row_gap", rate.rowGap)
            setVarOutValue("allow_half", rate.allowHalf)
            // Get common fields of the widget and V4Rate
            GetCommonFileds(this, rate)
            GetCommonFileds(this, widget)
            // Log the operation if logging is enabled
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", "Rate:$this, widgetId=$widgetId")
            }
        }
    }
    // Move to the next block
    return bpBlock.nextBlock(bp)
}

// Function to update properties of the v4 Rate block
suspend fun BffBPData.RateBlockUpdatePropertiesV4(): BffBPBlock? {
    // Try to execute on the main thread
    tryExecuteOnMain(bpBlock) {
        // Without an application instance the update is skipped, and the flow still moves to the
        // next block.
        val instance = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        // Get the widget by ID
        val widget = instance.getBffWidgetByWidgetKey(widgetId)
        // This looks the widget up by the widgetId property, not by the "id" input read in the
        // getter.
        if (widget == null) return@tryExecuteOnMain
        // Create a new V4Rate object with the input values
        val widgetBlock = V4Rate(
            getVarInValue("active_color"),
            getVarInValue("inactive_color"),
            getVarInFloatValue("max_value"),
            getVarInFloatValue("value"),
            getVarInBoolValue("allow_half"),
            _size = getVarInIntValue("icon_size")?.toInt(),
            _icon = getVarInValue("icon"),
            _rotate = getVarInFloatValue("rotate")?.toFloat(),
            _rowGap = getVarInIntValue("row_gap")?.toInt()
        )
        // Update common fields of the widget
        UpdateCommonFileds(this, widget)
        // Update V4 common fields of the V4Rate object
        updateV4CommonFields(widgetBlock)
        // Log the operation if logging is enabled
        if (CoreApplication.isShowLogcat()) {
            // This logs only the values built from inputs, before they are merged into the
            // widget's current Rate.
            bpBlock.logcat(
                "LOGS",
                "Rate:$this, widget=${Json.encodeToString(V4Rate.serializer(), widgetBlock)}"
            )
        }
        // Merge the V4Rate object with the existing widget
        val rate = widget.widget.value as V4Rate
        // The inputs are merged into the existing object rather than replacing it, and the result
        // is written back to the widget value.
        rate.merge(widgetBlock)
        widget.widget.value = rate
        // Update the widget
        widget.updateReload()
    }
    // Move to the next block
    return bpBlock.nextBlock(bp)
}
