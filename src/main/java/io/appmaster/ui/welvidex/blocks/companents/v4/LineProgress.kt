/*
 * Reads and writes the properties of a V4LineProgress widget, found by key through
 * CoreApplication, from block-program data. The getter copies each property of the live widget
 * into the block's output variables. The updater builds a new V4LineProgress from the input
 * variables, merges it into the live widget and asks for a reload. Both do this work inside
 * tryExecuteOnMain and then return the next block of data.bp.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4IndicatorCustomUnits
import io.appmaster.sdk.entity.v4.widget.V4IndicatorPlacement
import io.appmaster.sdk.entity.v4.widget.V4IndicatorPosition
import io.appmaster.sdk.entity.v4.widget.V4LineProgress
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun LineProgressBlockGetPropertiesV4(data: BffBPData): BffBPBlock? {
    tryExecuteOnMain(data.bpBlock) {
        // The widget key comes from the "id" input first and falls back to the supervisor item's
        // id.
        var componentId = data.getVarInValue("id") ?: data.supervisorParams?.item?.id ?: ""
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(componentId)
            ?.let { bffWidget ->
                (bffWidget.widget.value as V4LineProgress).apply {
                    data.setVarOutValue("value", value)
                    data.setVarOutValue("min_value", minValue)
                    data.setVarOutValue("max_value", maxValue)
                    data.setVarOutValue("rail_color", railColor)
                    data.setVarOutValue("progress_color", progressColor)
                    data.setVarOutValue("progress_height", this.progressHeight)
                    // The radius is converted to the BpsRadius form and stored as a structured
                    // JSON element, while indicator_width below is stored as an encoded JSON
                    // string.
                    data.setVarOutValue("progress_radius", json.encodeToJsonElement(this.progressRadius.toBpsRadius()))
                    data.setVarOutValue("gap", this.gap)
                    // The placement, position and units enums are written out with toString().
                    data.setVarOutValue("placement", this.placement.toString())
                    data.setVarOutValue("position", this.position.toString())
                    data.setVarOutValue("units", this.units.toString())
                    data.setVarOutValue("indicator_width", json.encodeToString(this.indicatorWidth))
                    data.setVarOutValue("custom_units", this.customUnits)
                    // Common fields are read twice, from the widget model and from its wrapper.
                    GetCommonFileds(data, this)
                    GetCommonFileds(data, bffWidget)
                    if (CoreApplication.isShowLogcat()) data.bpBlock.logcat("LOGS",
                        TsExtractorsFactory.appendFuncMessage(data, StringBuilder("Rate:"), ", widgetId=", componentId)
                    )
                }
            }


    }
    return data.bpBlock.nextBlock(data.bp)
}

suspend fun LineProgressBlockUpdatePropertiesV4(data: BffBPData): BffBPBlock? {
    val bpBlock = data.bpBlock
    tryExecuteOnMain(bpBlock) {
        // Unlike the getter, this looks the widget up by data.widgetId. If no widget is found, the
        // body returns early and nothing changes.
        val bffWidget = CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(data.widgetId) ?: return@tryExecuteOnMain
        // Numeric inputs are read as integers and narrowed with toInt(). An absent input stays
        // null.
        val value = data.getVarInIntValue("value")?.toInt()
        val minValue = data.getVarInIntValue("min_value")?.toInt()
        val maxValue = data.getVarInIntValue("max_value")?.toInt()
        val railColor = data.getVarInValue("rail_color")
        val progressColor = data.getVarInValue("progress_color")
        val progressHeight = data.getVarInIntValue("progress_height")?.toInt()
            val radius = data.getVarInJsonValue("progress_radius")
                ?.let { json.decodeFromJsonElement<BpsRadiusV4>(it).toV4Radius() }
            // Enum inputs are matched against each constant's jsonName. An absent or unmatched
            // name yields null.
            val placement = data.getVarInValue("placement")
                .let { placement -> V4IndicatorPlacement.values().find { it.jsonName == placement } }
            val position = data.getVarInValue("position")
                .let { position -> V4IndicatorPosition.values().find { it.jsonName == position } }
            val gap = data.getVarInIntValue("gap")?.toInt()
            val units = data.getVarInValue("units")
                .let { units -> V4IndicatorCustomUnits.values().find { it.jsonName == units } }
            val indicatorWidth = data.getVarInJsonValue("indicator_width")?.let { json.decodeFromJsonElement<V4Size>(it) }
        val iconUnits = data.getVarInValue("custom_units")

        // The arguments are positional, so their order must follow V4LineProgress's parameter
        // list. Note that custom_units is the fourth argument. Null values for absent inputs are
        // passed straight through.
        val newWidgetBps =
            V4LineProgress(
                value,
                minValue,
                maxValue,
                iconUnits,
                railColor,
                progressColor,
                radius,
                placement,
                position,
                gap,
                units,
                indicatorWidth,
                progressHeight)


        // Common fields are updated on the wrapper first, then on the new model.
        UpdateCommonFileds(data, bffWidget)
        data.updateV4CommonFields(newWidgetBps)

        if (CoreApplication.isShowLogcat()) data.bpBlock.logcat("LOGS",
            StringBuilder("Rate:").let { it.append(CursorTransportMapper.appendFuncJson(data, it, ", widget=")
                .encodeToString(V4LineProgress.serializer(), newWidgetBps)).toString() }
        )





        (bffWidget.widget.value as V4LineProgress).let {
            // The new values are merged into the existing model instance. That same object is then
            // assigned back to widget.value, and updateReload is called to refresh the widget.
            it.merge(newWidgetBps)
            bffWidget.widget.value = it
            bffWidget.updateReload()
        }
    }
    return data.bpBlock.nextBlock(data.bp)
}
