/*
 * Implements two blueprint blocks for a V4 select widget: one copies the widget's current
 * selection, options and display properties into output variables, the other builds a V4Select
 * from input variables and merges it into the live widget. Both look the widget up by key through
 * CoreApplication and do their work inside tryExecuteOnMain. Both then return the following block,
 * whether or not the widget was found. The variable names match across the two, and the widget's
 * elementType decides whether selection travels as a single "value" or as a "values" array.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4ExpandingControl
import io.appmaster.sdk.entity.v4.widget.V4InputType
import io.appmaster.sdk.entity.v4.widget.V4LabelPosition
import io.appmaster.sdk.entity.v4.widget.V4LabelType
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.sdk.entity.v4.widget.V4ValidationStatus
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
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
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.SelectBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The "id" input wins, then the supervisor item's id, then an empty key; if no widget
        // matches, the lambda returns early and no outputs are set.
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget =
            CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // The held widget value must be a V4Select; the cast throws otherwise.
        val v4Widget = widget.widget.value as V4Select
        // Only elementType "select" is single-choice: "value" is written only when a selection
        // exists, while any other type writes "values" with nulls dropped.
        if (widget.elementType == "select") widget.selectedValue.value?.let { setVarOutValue("value", it) }
        else setVarOutJsonArrayValue("values", widget.selectedValues.filterNotNull())
        setVarOutJsonArrayValue("options", widget.widgetData.toList())
        setVarOutValue("label", v4Widget.label)
        setVarOutValue("placeholder", v4Widget.placeholder)
        setVarOutValue("placeholder_color", v4Widget.placeholderColor)
        setVarOutValue("assistive_text", v4Widget.assistiveText)
        setVarOutValue("input_type", v4Widget.inputType.toString())
        setVarOutValue("debounce", v4Widget.debounce)
        setVarOutValue("expanding_control", v4Widget.expandingControl.toString())
        setVarOutValue("icon_collapse", v4Widget.iconCollapse)
        setVarOutValue("icon_expand", v4Widget.iconExpand)
        setVarOutValue("borderless", v4Widget.borderless)
        setVarOutValue("allow_search", v4Widget.allowSearch)
        setVarOutValue("label_type", v4Widget.labelType.toString())
        setVarOutValue("label_position", v4Widget.labelPosition.toString())
        // The radius is converted to the BPS form before encoding; the update block decodes that
        // same BpsRadiusV4 shape and converts it back with toV4Radius.
        setVarOutValue("input_radius", json.encodeToJsonElement(v4Widget.inputRadius.toBpsRadius()))
        setVarOutValue("indent", json.encodeToJsonElement(v4Widget.indent))
        setVarOutValue("input_height", json.encodeToJsonElement(v4Widget.inputHeight))
        setVarOutValue("input_background_color", v4Widget.inputBackgroundColor)
        // Only the integer size is exported; on update, an input of 2 becomes V4Size(2.0, POINT),
        // so the original unit is not carried through.
        setVarOutValue("input_border_width", v4Widget.borderWidth.sizeInt)
        setVarOutValue("label_font", json.encodeToJsonElement(v4Widget.labelFont))
        setVarOutValue("assistive_font", json.encodeToJsonElement(v4Widget.assistiveFont))
        setVarOutValue("required_mark", v4Widget.requiredMark)
        setVarOutValue("validation_status", v4Widget.validationStatus.toString())
        setVarOutValue("validation_message", v4Widget.validationMessage)
        setVarOutValue("show_validate_icon", v4Widget.showValidateIcon)
        setVarOutValue("clearable", v4Widget.clearable)
        // Common fields are gathered from both the V4 widget and the form widget wrapper.
        GetCommonFileds(v4Widget)
        GetCommonFileds(widget)
        if (CoreApplication.isShowLogcat())
            bpBlock.logcat(
                "LOGS",
                TsExtractorsFactory.appendFuncMessage(this, StringBuilder("Select:"), ", widgetId=", widgetId)
            )
    }
    // Control passes on to the next block even when the lookup above failed.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.SelectBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The key comes from widgetId resolved outside this function, not from the "id" input that
        // the getter reads.
        val widget =
            CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // Each property comes from its input variable and is null when that input is absent; enum
        // inputs are matched on jsonName, so an unknown string also yields null.
        val newWidget = V4Select(
            getVarInValue("label"),
            getVarInValue("placeholder"),
            getVarInValue("assistive_text"),
            getVarInJsonValue("label_font")?.run {
                // The nullable serializer lets a JSON null decode to null instead of failing.
                json.decodeFromJsonElement(V4Font.serializer().nullable, this)
            },
            getVarInJsonValue("assistive_font")?.run {
                json.decodeFromJsonElement(V4Font.serializer().nullable, this)
            },
            getVarInValue("input_type").let { input ->
                V4InputType.values().firstOrNull { it.jsonName == input }
            },
            getVarInIntValue("debounce")?.toInt(),
            _clearable = getVarInBoolValue("clearable"),
            _expandingControl = getVarInValue("expanding_control").let { input ->
                V4ExpandingControl.values().firstOrNull { it.jsonName == input }
            },
            _iconCollapse = getVarInValue("icon_collapse"),
            _iconExpand = getVarInValue("icon_expand"),
            _indent = getVarInJsonValue("indent")?.let {
                json.decodeFromJsonElement(
                    V4Size.serializer().nullable,
                    it
                )
            },
            _inputHeight = getVarInJsonValue("input_height")?.let {
                json.decodeFromJsonElement(
                    V4Size.serializer().nullable,
                    it
                )
            },
            _inputBackgroundColor = getVarInValue("input_background_color"),
            _borderWidth = getVarInIntValue("input_border_width")?.let { V4Size(it.toDouble(), V4Unit.POINT) },
            _allowSearch = getVarInBoolValue("allow_search"),
            _borderless = getVarInBoolValue("borderless"),
            _labelType = getVarInValue("label_type").let { input ->
                V4LabelType.values().firstOrNull { it.jsonName == input }
            },
            _labelPosition = getVarInValue("label_position").let { input ->
                V4LabelPosition.values().firstOrNull { it.jsonName == input }
            },
            _requiredMark = getVarInBoolValue("required_mark"),
            _placeholderColor = getVarInValue("placeholder_color"),
            _validationStatus = getVarInValue("validation_status").let { input ->
                V4ValidationStatus.values().firstOrNull { it.jsonName == input }
            },
            _validationMessage = getVarInValue("validation_message"),
            _showValidateIcon = getVarInBoolValue("show_validate_icon"),
            _inputRadius = getVarInJsonValue("input_radius")?.let {
                // This uses the non-nullable BpsRadiusV4 serializer, so the element must be a
                // radius object for decoding to succeed.
                json.decodeFromJsonElement(BpsRadiusV4.serializer(), it).toV4Radius()
            }
        )
        // The form widget's common fields are updated first. updateV4CommonFields gets newWidget
        // before the merge below, so anything it sets on newWidget is included in that merge.
        UpdateCommonFileds(widget)
        updateV4CommonFields(newWidget)
        getVarInJsonArrayValue("options")?.let {
            // The options list is cleared and refilled on the Main dispatcher, which replaces it
            // completely; if "options" is absent, the list is left untouched.
            withContext(Dispatchers.Main) {
                widget.widgetData.clear()
                widget.widgetData.addAll(it)
            }
        }
        // This mirrors the getter: non-select types replace the whole selectedValues list, while
        // "select" sets one selectedValue. If the matching input is absent, the selection is kept.
        if (widget.elementType != "select")
            getVarInJsonArrayValue("values")?.let {
                withContext(Dispatchers.Main) {
                    widget.selectedValues.clear()
                    widget.selectedValues.addAll(it)
                }
            }
        else
            getVarInJsonValue("value")?.let {
                withContext(Dispatchers.Main) {
                    widget.selectedValue.value = it
                }
            }
        if (CoreApplication.isShowLogcat()) {
            // The same builder is passed to appendFuncJson and is also appended to, so the log
            // line starts with "Select:" followed by the encoded newWidget.
            val builder = StringBuilder("Select:")
            bpBlock.logcat(
                "LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(this, builder, ", widget=")
                        .encodeToString(V4Select.serializer(), newWidget)
                ).toString()
            )
        }
        // Merge the new properties into the existing widget and reload it
        (widget.widget.value as V4Select).also { it.merge(newWidget) }
        // The merge changes the held V4Select in place, so the holder keeps the same object; the
        // self-assignment and updateReload come after the merge so both act on the merged
        // properties.
        widget.widget.value = widget.widget.value
        widget.updateReload()
    }
    // As in the getter, execution continues with the next block regardless of the outcome above.
    return bpBlock.nextBlock(bp)
}
