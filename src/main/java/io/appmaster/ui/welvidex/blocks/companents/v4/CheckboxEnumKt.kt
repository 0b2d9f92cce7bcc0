/*
 * Two blueprint blocks for a checkbox-enum form widget: one reads the widget's styling, layout,
 * options and current value into block outputs, and the other builds a partial V4CheckboxEnum from
 * block inputs and merges it into the live widget. Both find the widget through CoreApplication by
 * key. Both return the next block even when no widget is found, because the early return only
 * leaves the tryExecuteOnMain lambda. The output names of the getter and the input names of the
 * updater mostly match, so a blueprint can read properties, change some and write them back.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import android.annotation.SuppressLint
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4CheckboxEnum
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroupView
import io.appmaster.sdk.entity.v4.widget.V4CheckboxLabelWidth
import io.appmaster.sdk.entity.v4.widget.V4CheckboxView
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Вход:
 * FormLayout (Виджет)
 * Выход
 * Value
 * [GetCommonFileds]
 */
@SuppressLint("MutableCollectionMutableState")
suspend fun BffBPData.CheckboxEnumGetPropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // The widget key comes from the "id" input first, then from the supervisor item's id, and
        // finally falls back to an empty string.
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

        val formWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // The cast is unchecked, so it throws if the widget under this key holds a different
        // widget type.
        val input = (formWidget.widget.value as V4CheckboxEnum)

        val vValue = formWidget.value.value

        // Only "value" is skipped when null. Every styling output below is written
        // unconditionally, even when the property itself is null.
        vValue?.let {
            setVarOutValue("value", vValue)
        }

        setVarOutValue("checked_color", input.checkedColor)
        setVarOutValue("unchecked_color", input.uncheckedColor)
        setVarOutValue("checked_border", input.checkedBorder)
        setVarOutValue("icon_color", input.checkmarkColor)
        setVarOutValue("radio_size", input.checkboxSize)
        setVarOutValue("indent", input.indent)
        // Enum properties such as view, label_width and group_view are exported as their
        // toString() text.
        setVarOutValue("view", input.view.toString())
        // The radius is converted to the blueprint radius model before JSON encoding. The updater
        // decodes it and converts it back with toV4Radius().
        setVarOutValue("radio_radius", json.encodeToJsonElement<BpsRadiusV4>(input.checkboxRadius.toBpsRadius()))
        setVarOutValue("radio_icon", input.checkmarkIcon)
        setVarOutValue("icon_size", input.checkmarkSize)
        setVarOutValue("label_font", json.encodeToJsonElement<V4Font>(input.labelFont))
        setVarOutValue("label_width", input.labelWidth.toString())
        setVarOutValue("label_icon_color", input.labelIconColor)
        setVarOutValue("label_icon_size", input.labelIconSize)
        setVarOutValue("label_icon_indent", input.labelIconIndent)
        setVarOutValue("group_view", input.groupView.toString())
        setVarOutValue("col_count", input.colCount)
        setVarOutValue("col_gap", input.colGap)
        setVarOutValue("row_gap", input.rowGap)
        // The options are exported as a list copy of widgetData, so later changes to the widget
        // list do not affect this output.
        setVarOutJsonArrayValue("options", formWidget.widgetData.toList())
        setVarOutValue("min_checked", input.minChecked)
        setVarOutValue("max_checked", input.maxChecked)

        // Common fields are read from both the widget definition and the form wrapper, so outputs
        // from both sources are set.
        GetCommonFileds(input)
        GetCommonFileds(formWidget)

        if (CoreApplication.isShowLogcat()) {
            val sb = StringBuilder("Input:").append(bpBlock.funcName)
            sb.append(", widgetId=${widgetId}")
            bpBlock.logcat("LOGS", sb.toString())
        }
    }

    return bpBlock.nextBlock(bp)
}

/**
 * Вход:
 * FormLayout (Виджет)
 * id
 * [UpdateCommonFileds]
 * Выход
 * Нет выхода
 */
@SuppressLint("MutableCollectionMutableState")
suspend fun BffBPData.CheckboxEnumUpdatePropertiesV4(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val formWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

        val checkedColor = getVarInValue("checked_color")
        val uncheckedColor = getVarInValue("unchecked_color")
        val checkedBorder = getVarInValue("checked_border")
        // Integer inputs are narrowed with toInt(). A missing input stays null rather than
        // becoming 0.
        val radioSize = getVarInIntValue("radio_size")?.toInt()
        val viewString = getVarInValue("view")
        // An enum is resolved by matching its jsonName. An unknown or missing string yields null,
        // so for example "foo" gives a null view.
        val v4View = V4CheckboxView.entries.firstOrNull { it.jsonName == viewString }
        val radioRadius = getVarInJsonValue("checkbox_radius")?.let {
            json.decodeFromJsonElement<BpsRadiusV4>(it).toV4Radius()
        }
        val indent = getVarInIntValue("indent")?.toInt()
        val radioIcon = getVarInValue("radio_icon")
        val iconSize = getVarInIntValue("icon_size")?.toInt()

        val labelFont = getVarInJsonValue("label_font")?.let {
            json.decodeFromJsonElement<V4Font>(it)
        }
        val labelWidthString = getVarInValue("label_width")
        val labelWidth = V4CheckboxLabelWidth.entries.firstOrNull { it.jsonName == labelWidthString }
        val labelIconColor = getVarInValue("label_icon_color")
        val labelIconSize = getVarInIntValue("label_icon_size")?.toInt()
        val labelIconIndent = getVarInIntValue("label_icon_indent")?.toInt()

        val groupViewString = getVarInValue("group_view")
        val groupView = V4CheckboxGroupView.entries.firstOrNull { it.jsonName == groupViewString }
        val colCount = getVarInIntValue("col_count")?.toInt()
        val colGap = getVarInIntValue("col_gap")?.toInt()
        val rowGap = getVarInIntValue("row_gap")?.toInt()
        val minChecked = getVarInIntValue("min_checked")?.toInt()
        val maxChecked = getVarInIntValue("max_checked")?.toInt()

        // Every property not supplied as an input is null in this object. It acts as a patch for
        // merge() below, not as a complete widget.
        val input = V4CheckboxEnum(
            _checkedColor = checkedColor,
            _uncheckedColor = uncheckedColor,
            _checkedBorder = checkedBorder,
            _checkboxSize = radioSize,
            _indent = indent,
            _view = v4View,
            _checkboxRadius = radioRadius,
            _checkmarkIcon = radioIcon,
            _checkmarkSize = iconSize,
            _labelFont = labelFont,
            _labelWidth = labelWidth,
            _labelIconColor = labelIconColor,
            _labelIconSize = labelIconSize,
            _labelIconIndent = labelIconIndent,
            _groupView = groupView,
            _colCount = colCount,
            _colGap = colGap,
            _rowGap = rowGap,
            _minChecked = minChecked,
            _maxChecked = maxChecked
        )

        // Common fields are applied to the form wrapper and the patch before the patch is merged
        // into the widget.
        UpdateCommonFileds(formWidget)
        updateV4CommonFields(input)

        // When an options array is given, it replaces the list wholesale on the Main dispatcher,
        // and an empty array clears all options. When the input is absent, the existing options
        // are kept.
        getVarInJsonArrayValue("options")?.let {
            withContext(Dispatchers.Main) {
                formWidget.widgetData.clear()
                formWidget.widgetData.addAll(it)
            }
        }

        // A JSON "value" input sets the selected value. When it is absent, the current selection
        // is left untouched.
        getVarInJsonValue("value")?.let {
            withContext(Dispatchers.Main) {
                formWidget.selectedValue.value = it
            }
        }

        if (CoreApplication.isShowLogcat()) {
            // The log line holds the function's input JSON followed by the encoded patch, not the
            // merged result.
            val sb = StringBuilder("Input:").also { CursorTransportMapper.appendFuncJson(this@CheckboxEnumUpdatePropertiesV4, it, ", widget=") }
                .append(json.encodeToString<V4CheckboxEnum>(input))
            bpBlock.logcat("LOGS", sb.toString())
        }
        // The patch is merged into the existing widget object, which is then assigned back to the
        // state. updateReload() is called last so the reload sees the merged properties.
        val g = formWidget.widget.value as V4CheckboxEnum
        g.merge(input)
        formWidget.widget.value = g
        formWidget.updateReload()
    }
    return bpBlock.nextBlock(bp)
}
