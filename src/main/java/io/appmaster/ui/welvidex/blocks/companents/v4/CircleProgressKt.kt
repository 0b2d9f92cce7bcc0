/*
 * Blueprint blocks for a circle-progress widget: one copies the widget's properties into the
 * block's output variables, the other builds a partial widget from input variables and merges it
 * into the live one. Both find the widget by key through the application instance and run their
 * body via tryExecuteOnMain. If the application or widget is missing, the body exits early, but
 * the next block is still returned.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.v4.widget.V4CircleIndicatorPlacement
import io.appmaster.sdk.entity.v4.widget.V4CircleProgress
import io.appmaster.sdk.entity.v4.widget.V4CircleProgressType
import io.appmaster.sdk.entity.v4.widget.V4IndicatorCustomUnits
import io.appmaster.sdk.entity.v4.widget.V4IndicatorPosition
import io.appmaster.sdk.entity.v4.widget.V4ProgressEndPoints
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.CircleProgressBlockGetPropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // The "id" input wins; otherwise the supervisor item's id is used.
        var widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

        val app = CoreApplication.INSTANCE ?: return@tryExecuteOnMain

        val bffWidget = app.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // The stored widget value is cast directly to V4CircleProgress, so this block expects a
        // circle-progress widget key.
        val widget = bffWidget.widget.value as V4CircleProgress
        setVarOutValue("value", widget.value)
        setVarOutValue("min_value", widget.minValue)
        setVarOutValue("max_value", widget.maxValue)
        setVarOutValue("rail_color", widget.railColor)
        setVarOutValue("progress_color", widget.progressColor)
        setVarOutValue("stroke_width", widget.strokeWidth)
        setVarOutValue("progress_radius", widget.progressRadius)
        // Enum properties are exported through toString(), while the update block matches incoming
        // text against jsonName.
        setVarOutValue("type", widget.type.toString())
        setVarOutValue("end_points", widget.endPoints.toString())
        setVarOutValue("placement", widget.placement.toString())
        setVarOutValue("position", widget.position.toString())
        setVarOutValue("units", widget.units.toString())
        setVarOutValue("custom_units", widget.customUnits)

        // Common fields are read from both the V4 widget and its wrapper, so outputs from both
        // levels are set.
        GetCommonFileds(widget)
        GetCommonFileds(bffWidget)

        // The log message is built only when logcat output is enabled.
        if (CoreApplication.isShowLogcat()) {
            val message = TsExtractorsFactory.appendFuncMessage(this,
                StringBuilder("Rate:"),
                ", widgetId=", widgetId
            )

            bpBlock.logcat("LOGS", message)
        }

    }
    // This runs whether or not the body above returned early, so a missing widget does not stop
    // the blueprint.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.CircleProgressBlockUpdatePropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {

        val app = CoreApplication.INSTANCE ?: return@tryExecuteOnMain

        // Unlike the getter, widgetId is not resolved from an "id" input inside this body.
        val bffWidget = app.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

        // An absent numeric input stays null through the safe call instead of becoming zero.
        val value = getVarInIntValue("value")?.toInt()
        val minValue = getVarInIntValue("min_value")?.toInt()
        val maxValue = getVarInIntValue("max_value")?.toInt()
        val railColor = getVarInValue("rail_color")
        val progressColor = getVarInValue("progress_color")
        val strokeWidth = getVarInIntValue("stroke_width")?.toInt()
        val progressRadius = getVarInIntValue("progress_radius")?.toInt()

        // enum values are matched by their JSON names
        val typeName = getVarInValue("type")
        // A name that matches no constant's jsonName yields null rather than failing.
        val type =
            V4CircleProgressType.values().find { it.jsonName == typeName }

        val placementName = getVarInValue("placement")
        val placement = V4CircleIndicatorPlacement.values()
            .find { it.jsonName == placementName }

        val endPointsName = getVarInValue("end_points")
        val endPoints =
            V4ProgressEndPoints.values()
                .find { it.jsonName == endPointsName }

        val positionName = getVarInValue("position")
        val position =
            V4IndicatorPosition.values()
                .find { it.jsonName == positionName }

        val unitsName = getVarInValue("units")
        val units =
            V4IndicatorCustomUnits.values()
                .find { it.jsonName == unitsName }

        val customUnits = getVarInValue("custom_units")

        // The arguments are positional, so their order must follow the constructor: customUnits
        // comes fourth, not last as it is read above.
        val new = V4CircleProgress(
            value,
            minValue,
            maxValue,
            customUnits,
            railColor,
            progressColor,
            progressRadius,
            placement,
            position,
            units,
            type,
            endPoints,
            strokeWidth
        )

        UpdateCommonFileds(bffWidget)
        // Common fields are applied to new before it is logged and merged, so they are included in
        // both.
        updateV4CommonFields(new)

        if (CoreApplication.isShowLogcat()) {
            val message = StringBuilder("Rate:")
            // The new values are serialized with their kotlinx serializer, and the resulting JSON
            // is appended after the function prefix.
            val widgetString = CursorTransportMapper.appendFuncJson(this, message, ", widget=").encodeToString(
                V4CircleProgress.serializer(),
                new
            )
            message.append(widgetString)

            bpBlock.logcat("LOGS", message.toString())
        }

        // The update is merged into the existing widget object and assigned back, and then
        // updateReload is called to refresh the widget.
        val cur = bffWidget.widget.value as V4CircleProgress
        cur.merge(new)
        bffWidget.widget.value = cur
        bffWidget.updateReload()

    }
    return bpBlock.nextBlock(bp)
}
