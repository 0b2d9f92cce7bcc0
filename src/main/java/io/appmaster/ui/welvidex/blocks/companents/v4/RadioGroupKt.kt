/*
 * Holds two suspend flow-block handlers for a radio-group widget. The first reads the stored
 * widget's settings and state into the block's output variables. The second builds a partial
 * V4RadioGroup from input variables and merges it into the stored widget. Both look up the form
 * widget through CoreApplication by key and run their body inside tryExecuteOnMain with the
 * current bpBlock. Both then return nextBlock, so the flow moves on even when the lookup fails and
 * the body ends early.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroupView
import io.appmaster.sdk.entity.v4.widget.V4CheckboxLabelWidth
import io.appmaster.sdk.entity.v4.widget.V4CheckboxView
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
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
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.RadioGroupBlockGetPropertiesV4(): BffBPBlock? {
    this.apply {
        tryExecuteOnMain(this.bpBlock) {
            // The key comes from the "id" input first, then the supervisor item's id, then an
            // empty string, which is passed to the lookup unchanged.
            val widgetId = getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""
            // A null app instance or an unknown key ends the lambda before any output is set, but
            // nextBlock below still runs.
            val bffFormWidget =
                CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

            // This cast expects the stored widget to be a V4RadioGroup and throws
            // ClassCastException inside tryExecuteOnMain otherwise.
            val radioGroup = bffFormWidget.widget.value as V4RadioGroup

            // state
            val value = bffFormWidget.value.value
            // A null state is skipped, so the "value" output stays unset instead of being written
            // as null.
            if (value != null) {
                setVarOutValue("value", value)
            }

            // colors
            setVarOutValue("checked_color", radioGroup.checkedColor)
            setVarOutValue("unchecked_color", radioGroup.uncheckedColor)
            setVarOutValue("checked_border", radioGroup.checkedBorder)

            // icon color
            setVarOutValue("icon_color", radioGroup.checkmarkColor)

            // sizes
            setVarOutValue("radio_size", radioGroup.checkboxSize)
            setVarOutValue("indent", radioGroup.indent)
            // Enum-typed settings such as view, labelWidth and groupView are written as their
            // toString text.
            setVarOutValue("view", radioGroup.view.toString())

            // additional
            setVarOutValue("radio_radius", json.encodeToJsonElement(radioGroup.checkboxRadius.toBpsRadius()))
            setVarOutValue("radio_icon", radioGroup.checkmarkIcon)
            setVarOutValue("icon_size", radioGroup.checkmarkSize)
            setVarOutValue("label_font", json.encodeToJsonElement(radioGroup.labelFont))
            setVarOutValue("label_width", radioGroup.labelWidth.toString())
            setVarOutValue("label_icon_color", radioGroup.labelIconColor)
            setVarOutValue("label_icon_size", radioGroup.labelIconSize)
            setVarOutValue("label_icon_indent", radioGroup.labelIconIndent)
            setVarOutValue("group_view", radioGroup.groupView.toString())
            setVarOutValue("col_count", radioGroup.colCount)
            setVarOutValue("col_gap", radioGroup.colGap)
            setVarOutValue("row_gap", radioGroup.rowGap)
            // Options are exported from widgetData, the same list the updater replaces when an
            // "options" input is given.
            setVarOutJsonArrayValue("options", bffFormWidget.widgetData.toList())

            // external
            GetCommonFileds(this, radioGroup)
            // GetCommonFileds runs twice: once for the radio group settings and once for the form
            // widget wrapper, so shared outputs come from both objects.
            GetCommonFileds(this, bffFormWidget)

            // log
            if (CoreApplication.isShowLogcat()) {
                // The log line is built only when logcat output is enabled, which avoids the
                // string work otherwise.
                bpBlock.logcat("LOGS",
                    TsExtractorsFactory.appendFuncMessage(this, StringBuilder("Input:"), ", widgetId=", widgetId)
                )
            }
        }
    }

    // next
    return nextBlock(this.bpBlock, this.bp)
}

suspend fun BffBPData.RadioGroupBlockUpdatePropertiesV4(): BffBPBlock? {
    this.apply {
        tryExecuteOnMain(this.bpBlock) {
            val bffFormWidget =
                CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(this.widgetId) ?: return@tryExecuteOnMain
            // Builds a partial group in which every absent input becomes null. An enum text that
            // matches no jsonName also becomes null, for example a "view" of "foo".
            val radioGroup = V4RadioGroup(
                _checkedColor = getVarInValue("checked_color"),
                _uncheckedColor = getVarInValue("unchecked_color"),
                _checkedBorder = getVarInValue("checked_border"),
                _checkmarkColor = getVarInValue("icon_color"),

                _checkboxSize = getVarInIntValue("radio_size")?.toInt(),
                _view = getVarInValue("view").let { name ->
                    V4CheckboxView.values().firstOrNull { it.jsonName == name }
                },
                _checkboxRadius = getVarInJsonValue("radio_radius")?.let {
                    // Radius input is decoded as BpsRadiusV4 and converted with toV4Radius, the
                    // reverse of toBpsRadius in the getter.
                    json.decodeFromJsonElement(BpsRadiusV4.serializer(), it).toV4Radius()
                },
                _indent = getVarInIntValue("indent")?.toInt(),
                _checkmarkIcon = getVarInValue("radio_icon"),
                _checkmarkSize = getVarInIntValue("icon_size")?.toInt(),
                _labelFont = getVarInJsonValue("label_font")?.let { json.decodeFromJsonElement(V4Font.serializer(), it) },
                _labelWidth = getVarInValue("label_width").let { name ->
                    V4CheckboxLabelWidth.values()
                        .firstOrNull { it.jsonName == name }
                },
                _labelIconColor = getVarInValue("label_icon_color"),
                _labelIconSize = getVarInIntValue("label_icon_size")?.toInt(),
                _labelIconIndent = getVarInIntValue("label_icon_indent")?.toInt(),
                _groupView = getVarInValue("group_view").let { name ->
                    V4CheckboxGroupView.values()
                        .firstOrNull { it.jsonName == name }
                },
                _colCount = getVarInIntValue("col_count")
                    ?.toInt(),
                _colGap = getVarInIntValue("col_gap")
                    ?.toInt(),
                _rowGap = getVarInIntValue("row_gap")
                    ?.toInt(),
            )

            // external
            UpdateCommonFileds(this, bffFormWidget)

            // common
            updateV4CommonFields(radioGroup)

            // Without an "options" input the list is left as is. Otherwise clear followed by
            // addAll on the main dispatcher makes widgetData equal the input array.
            getVarInJsonArrayValue("options")?.also {
                withContext(Dispatchers.Main) {
                    bffFormWidget.widgetData.clear()
                    bffFormWidget.widgetData.addAll(it)
                }
            }

            // The selection is replaced the same way from a "values" input, while the getter
            // exports a single "value" from the widget state.
            getVarInJsonArrayValue("values")?.also {
                withContext(Dispatchers.Main) {
                    bffFormWidget.selectedValues.clear()
                    bffFormWidget.selectedValues.addAll(it)
                }
            }

            // The logged JSON is the partial group built from the inputs, not the merged result.
            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("Input:")
                bpBlock.logcat("LOGS",
                    builder.append(
                        CursorTransportMapper.appendFuncJson(this, builder, ", widget=")
                            .encodeToString(V4RadioGroup.serializer(), radioGroup)
                    ).toString()
                )
            }

            // save
            val oldWidget = bffFormWidget.widget.value as V4RadioGroup
            // Merging into the existing object keeps its current settings as the base for the
            // input fields.
            oldWidget.merge(radioGroup)
            // The merged object is assigned back and updateReload is called last, after the option
            // and selection lists have already been replaced.
            bffFormWidget.widget.value = oldWidget
            bffFormWidget.updateReload()
        }
    }

    // next
    return nextBlock(this.bpBlock, this.bp)
}
