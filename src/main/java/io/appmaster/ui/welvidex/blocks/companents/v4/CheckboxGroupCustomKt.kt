/*
 * Two suspend extensions on BffBPData read and write the properties of a V4 checkbox group form
 * widget, looked up by key through CoreApplication. The getter copies each widget property, the
 * selected values and the data list into output variables. The updater does the reverse. It reads
 * input variables into a new V4CheckboxGroup, replaces the data and selected-value lists, then
 * merges that widget into the current one and calls updateReload. Both run their body inside
 * tryExecuteOnMain and then return bpBlock.nextBlock(bp).
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroupView
import io.appmaster.sdk.entity.v4.widget.V4CheckboxLabelWidth
import io.appmaster.sdk.entity.v4.widget.V4CheckboxView
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.SrgbCurve

suspend fun BffBPData.CheckboxGroupCustomGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val dataCommon = this

        // The key comes from the "id" input, then from the supervisor item's id, then falls back
        // to an empty string, so the lookup always receives a non-null key.
        val widgetId = dataCommon.getVarInValue("id")
            ?: dataCommon.supervisorParams?.item?.id ?: ""

        val bd = CoreApplication.INSTANCE
            ?.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

        // The stored widget must be a V4CheckboxGroup; any other type makes this cast throw.
        val widget = bd.widget.value as V4CheckboxGroup

        dataCommon.apply {
            // Null entries in the selected values are dropped before they are written out.
            setVarOutJsonArrayValue("values", bd.selectedValues.toList().filterNotNull())

            setVarOutValue("checked_color", widget.checkedColor)
            setVarOutValue("unchecked_color", widget.uncheckedColor)
            setVarOutValue("checked_border", widget.checkedBorder)
            setVarOutValue("icon_color", widget.checkmarkColor)
            setVarOutValue("radio_size", widget.checkboxSize)
            setVarOutValue("indent", widget.indent)
            setVarOutValue("view", widget.view.toString())
            // The radius is converted to BpsRadiusV4 and written as a JSON element, not as a plain
            // string.
            setVarOutValue("radio_radius", json.encodeToJsonElement(BpsRadiusV4.serializer(), widget.checkboxRadius.toBpsRadius()))
            setVarOutValue("radio_icon", widget.checkmarkIcon)
            setVarOutValue("icon_size", widget.checkmarkSize)
            setVarOutValue("label_font", json.encodeToJsonElement(V4Font.serializer(), widget.labelFont))
            setVarOutValue("label_width", widget.labelWidth.toString())
            setVarOutValue("label_icon_color", widget.labelIconColor)
            setVarOutValue("label_icon_size", widget.labelIconSize)
            setVarOutValue("label_icon_indent", widget.labelIconIndent)
            setVarOutValue("group_view", widget.groupView.toString())
            setVarOutValue("col_count", widget.colCount)
            setVarOutValue("col_gap", widget.colGap)
            setVarOutValue("row_gap", widget.rowGap)
            setVarOutJsonArrayValue("data", bd.widgetData.toList())

            // Common fields are written from both the widget and its holder bd.
            GetCommonFileds(widget)
            GetCommonFileds(bd)
        }

        if (CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat("LOGS",
                TsExtractorsFactory.appendFuncMessage(dataCommon, StringBuilder("Input:"), ", widgetId=", widgetId)
            )
        }
    }
    // The next block is returned whether or not a widget was found.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.CheckboxGroupCustomUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val dataCommon = this

        val bd = CoreApplication.INSTANCE
            ?.getBffFormWidgetByWidgetKey(dataCommon.widgetId) ?: return@tryExecuteOnMain

        val checkedColor = getVarInValue("checked_color")
        val uncheckedColor = getVarInValue("unchecked_color")
        val checkedBorder = getVarInValue("checked_border")
        // Each numeric input that is missing stays null, because of the ?. before toInt.
        val size = getVarInIntValue("radio_size")?.toInt()
        val view = getVarInValue("view")
            .let { v -> V4CheckboxView.values().find { it.jsonName == v } }
        val checkboxRadius = getVarInJsonValue("checkbox_radius")
            ?.let { json.decodeFromJsonElement(BpsRadiusV4.serializer(), it).toV4Radius() }
        val indent = getVarInIntValue("indent")?.toInt()
        val icon = getVarInValue("radio_icon")
        val iconSize = getVarInIntValue("icon_size")?.toInt()
        val labelFont = getVarInJsonValue("label_font")
            ?.let { SrgbCurve.decodeNullableFont(V4Font.Companion, json, it) }
        val labelWidth = getVarInValue("label_width")
            .let { v -> V4CheckboxLabelWidth.values().find { it.jsonName == v } }
        val labelIconColor = getVarInValue("label_icon_color")
        val labelIconSize = getVarInIntValue("label_icon_size")?.toInt()
        val labelIconIndent = getVarInIntValue("label_icon_indent")?.toInt()
        val groupView = getVarInValue("group_view")
            .let { v -> V4CheckboxGroupView.values().find { it.jsonName == v } }
        val colCount = getVarInIntValue("col_count")?.toInt()
        val colGap = getVarInIntValue("col_gap")?.toInt()
        val rowGap = getVarInIntValue("row_gap")?.toInt()

        // This widget is built only from the inputs, so any property whose input was absent or
        // unmatched is null here.
        val widget = V4CheckboxGroup(
            _checkedColor = checkedColor,
            _uncheckedColor = uncheckedColor,
            _checkedBorder = checkedBorder,

            _checkboxSize = size,
            _view = view,
            _indent = indent,
            _checkboxRadius = checkboxRadius,

            _labelFont = labelFont,
            _labelWidth = labelWidth,
            _labelIconSize = labelIconSize,
            _labelIconIndent = labelIconIndent,
            _labelIconColor = labelIconColor,

            _groupView = groupView,
            _colCount = colCount,
            _colGap = colGap,
            _rowGap = rowGap,

            _checkmarkIcon = icon,
            _checkmarkSize = iconSize,
        )

        // Common fields are applied to the holder and to the new widget before the merge below.
        UpdateCommonFileds(bd)
        updateV4CommonFields(widget)

        // The data list is replaced only when a "data" array is given. Clear and addAll run on
        // Dispatchers.Main, so an empty array empties the list and a missing one leaves it
        // unchanged.
        getVarInJsonArrayValue("data")?.let { v ->
            withContext(Dispatchers.Main) {
                bd.widgetData.run {
                    clear()
                    addAll(v)
                }
            }
        }

        // Selected values follow the same replace-or-keep rule as the data list.
        getVarInJsonArrayValue("values")?.let { v ->
            withContext(Dispatchers.Main) {
                bd.selectedValues.run {
                    clear()
                    addAll(v)
                }
            }
        }

        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Input:")
            // When logcat output is on, the new widget is logged as JSON.
            bpBlock.logcat("LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(dataCommon, builder, ", widget=")
                        .encodeToString(V4CheckboxGroup.serializer(), widget)
                ).toString()
            )
        }

        bd.apply {
            // The current widget must also be a V4CheckboxGroup. It is merged in place with the
            // new one and then assigned back to the holder.
            val current = this.widget.value as V4CheckboxGroup
            current.merge(widget)
            this.widget.value = current

            // A reload is requested only after the merged widget has been stored.
            updateReload()
        }
    }
    return bpBlock.nextBlock(bp)
}
