/*
 * Reads and writes the settings of a pie chart widget for blueprint blocks. The getter copies each
 * chart setting into output variables. The updater builds a partial V4ChartPie from input
 * variables and merges it into the widget held by the app. Both run their work through
 * tryExecuteOnMain. Both return the next block from bpBlock.nextBlock, even when the widget lookup
 * returns early.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendAlignment
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendPointStyle
import io.appmaster.sdk.entity.v4.widget.V4ChartLegendPosition
import io.appmaster.sdk.entity.v4.widget.V4ChartPie
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarInJsonValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Resolves the widget key, fetches the live chart and publishes every setting as an output
 * variable for later blocks.
 */
suspend fun BffBPData.ChartPieGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The id comes from the "id" input first, then from the supervisor item's id, and is the
        // empty string when neither is present.
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        // A missing application instance or an unknown widget key leaves the block's body early,
        // and no outputs are set.
        val app = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val bffWidget = app.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // The cast assumes the widget under this key holds a V4ChartPie.
        val widget = bffWidget.widget.value as V4ChartPie
        setVarOutValue("pie_transparency", widget.pieTransparency)
        setVarOutValue("pie_radius", widget.pieRadius)
        setVarOutValue("pie_cutout", widget.pieCutout)
        setVarOutValue("pie_circumference", widget.pieCircumference)
        setVarOutValue("pie_rotation", widget.pieRotation)
        setVarOutValue("pie_offset", widget.pieOffset)
        setVarOutValue("pie_hover_offset", widget.pieHoverOffset)
        setVarOutValue("pie_border_width", widget.pieBorderWidth)
        // The border radius is converted with toBpsRadius before JSON encoding, which is the shape
        // the updater decodes as BpsRadiusV4.
        val radius = widget.pieBorderRadius.toBpsRadius()
        setVarOutValue("pie_border_radius", json.encodeToJsonElement(radius))
        setVarOutValue("legend_visible", widget.legendVisible)
        setVarOutValue("legend_columns", widget.legendColumns)
        // The three legend enums are written with toString(), as plain strings.
        setVarOutValue("legend_position", widget.legendPosition.toString())
        setVarOutValue("legend_align", widget.legendAlign.toString())
        setVarOutValue("legend_max_width", json.encodeToJsonElement(widget.legendMaxWidth))
        setVarOutValue("legend_point_style", widget.legendPointStyle.toString())
        setVarOutValue("legend_point_size", widget.legendPointSize)
        setVarOutValue("title_font", json.encodeToJsonElement(widget.titleFont))
        setVarOutValue("tooltip", widget.tooltip)
        setVarOutValue("one_line_legend_labels", widget.oneLineLegendLabels)
        setVarOutStringArrayValue("pie_colors", widget.pieColors)
        // Common widget fields are added after the chart-specific ones, first from the chart model
        // and then from its wrapper.
        GetCommonFileds(widget)
        GetCommonFileds(bffWidget)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "ChartPie:${bpBlock.funcName}, widgetId=$widgetId")
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Unlike the getter, the key comes from widgetId, not from the "id" input.
 */
suspend fun BffBPData.ChartPieUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val app = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val bffWidget = app.getBffWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // Every input that is absent stays null here, so the partial widget built below holds only
        // the values the caller supplied.
        val pieTransparency = getVarInIntValue("pie_transparency")?.toInt() ?: null
        val pieRadius = getVarInIntValue("pie_radius")?.toInt() ?: null
        val pieCutout  = getVarInIntValue("pie_cutout")?.toInt() ?: null
        val pieCircumference = getVarInIntValue("pie_circumference")?.toInt() ?: null
        val pieRotation = getVarInIntValue("pie_rotation")?.toInt() ?: null
        val pieOffset = getVarInIntValue("pie_offset")?.toInt() ?: null
        val pieHoverOffset = getVarInIntValue("pie_hover_offset")?.toInt() ?: null
        val pieBorderWidth = getVarInIntValue("pie_border_width")?.toInt() ?: null
        val pieBorderRadiusJsonObject = getVarInJsonValue("pie_border_radius", bpBlock, varNamespaceId)
        // A present JSON value is decoded as BpsRadiusV4 and turned back into the widget's radius
        // type, which reverses the getter's conversion.
        val pieBorderRadius = pieBorderRadiusJsonObject?.let { json.decodeFromJsonElement<BpsRadiusV4>(it) }?.toV4Radius()
        val legendVisible = getVarInBoolValue("legend_visible")
        val legendColumns = getVarInIntValue("legend_columns")?.toInt() ?: null
        val legendPositionValue = getVarInValue("legend_position")
        // The input string is matched against each entry's jsonName. A string that matches no
        // entry gives null, the same as an absent input.
        val legendPosition = V4ChartLegendPosition.values().find { it.jsonName == legendPositionValue }
        val legendAlignValue = getVarInValue("legend_align")
        val legendAlign = V4ChartLegendAlignment.values().find { it.jsonName == legendAlignValue }
        val legendMaxWidthJsonObject = getVarInJsonValue("legend_max_width", bpBlock, varNamespaceId)
        // Size and font inputs are full JSON objects decoded into their widget types, and they
        // stay null when absent.
        val legendMaxWidth = legendMaxWidthJsonObject?.let { json.decodeFromJsonElement<V4Size>(it) }
        val legendPointStyleValue = getVarInValue("legend_point_style")
        val legendPointStyle = V4ChartLegendPointStyle.values().find { it.jsonName == legendPointStyleValue }
        val legendPointSize = getVarInIntValue("legend_point_size")?.toInt() ?: null
        val titleFontJsonObject = getVarInJsonValue("title_font", bpBlock, varNamespaceId)
        val titleFont = titleFontJsonObject?.let { json.decodeFromJsonElement<V4Font>(it) }
        val tooltip = getVarInBoolValue("tooltip")
        val oneLineLegendLabels = getVarInBoolValue("one_line_legend_labels")
        val pieColors = getVarInStringArrayValue("pie_colors")
        // This object holds only the supplied values. It is not assigned to the widget directly
        // but is merged below.
        val widget = V4ChartPie(
            _pieTransparency = pieTransparency,
            _pieRadius = pieRadius,
            _pieCutout = pieCutout,
            _pieCircumference = pieCircumference,
            _pieRotation = pieRotation,
            _pieOffset = pieOffset,
            _pieHoverOffset = pieHoverOffset,
            _pieBorderWidth = pieBorderWidth,
            _pieBorderRadius = pieBorderRadius,
            _legendVisible = legendVisible,
            _legendColumns = legendColumns,
            _legendPosition = legendPosition,
            _legendAlign = legendAlign,
            _legendMaxWidth = legendMaxWidth,
            _legendPointStyle = legendPointStyle,
            _legendPointSize = legendPointSize,
            _titleFont = titleFont,
            _tooltip = tooltip,
            _oneLineLegendLabels = oneLineLegendLabels,
            _pieColors = pieColors
        )
        // The common fields go both to the wrapper and to the partial widget before the current
        // chart is read back.
        UpdateCommonFileds(bffWidget)
        updateV4CommonFields(widget)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
                "ChartPie:${bpBlock.funcName}, widget=${json.encodeToString(widget)}")
        // The chart is read after the common-field calls. merge(widget) then applies the partial
        // values onto it.
        val widgetWithCommonFields = bffWidget.widget.value as V4ChartPie
        widgetWithCommonFields.merge(widget)
        // The merged object is assigned back to the holder's value, and the widget is then
        // reloaded.
        bffWidget.widget.value = widgetWithCommonFields
        bffWidget.updateReload()
    }
    // The flow moves to the next block whether or not an update happened.
    return bpBlock.nextBlock(bp)
}
