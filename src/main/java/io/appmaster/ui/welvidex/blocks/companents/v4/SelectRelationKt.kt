/*
 * Two blueprint block handlers read and write the properties of a relation-select form widget.
 * Each one looks up the widget's shared data by key through CoreApplication, runs its body inside
 * tryExecuteOnMain, and returns the next block in the blueprint even when no widget matches. The
 * getter copies the widget's settings, options and selection into output variables, encoding
 * sizes, fonts and radius as JSON. The setter reads the same variable names back, builds a partial
 * V4SelectRelation and merges it into the live widget. The widget's elementType decides whether
 * the selection is one "value" or a "values" array.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4ExpandingControl
import io.appmaster.sdk.entity.v4.widget.V4InputType
import io.appmaster.sdk.entity.v4.widget.V4LabelPosition
import io.appmaster.sdk.entity.v4.widget.V4LabelType
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.sdk.entity.v4.widget.V4SelectRelation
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

suspend fun BffBPData.SelectRelationBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The widget key comes from the block's "id" input, then from the supervisor item's id. If
        // neither is present, the empty key is passed to the lookup.
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        // A missing widget ends only the lambda. The function still falls through to nextBlock.
        val widgetData = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // This cast assumes the widget holds a V4SelectRelation. Any other widget type throws here
        // before any output is set.
        val select = widgetData.widget.value as V4SelectRelation
        // Only elementType "selectRelation" is single-choice, and it outputs "value" only when a
        // value is selected. Every other element type outputs the "values" array with nulls
        // dropped, so [a, null, b] becomes [a, b].
        if (widgetData.elementType == "selectRelation") {
            widgetData.selectedValue.value?.let { setVarOutValue("value", it) }
        } else {
            setVarOutJsonArrayValue("values", widgetData.selectedValues.filterNotNull())
        }
        // Options are filtered the same way, so null entries never reach the output.
        setVarOutJsonArrayValue("options", widgetData.widgetData.filterNotNull())
        setVarOutValue("label", select.label)
        setVarOutValue("placeholder", select.placeholder)
        setVarOutValue("placeholder_color", select.placeholderColor)
        setVarOutValue("assistive_text", select.assistiveText)
        // Enum properties are output as their toString text.
        setVarOutValue("input_type", select.inputType.toString())
        setVarOutValue("debounce", select.debounce)
        setVarOutValue("expanding_control", select.expandingControl.toString())
        setVarOutValue("icon_collapse", select.iconCollapse)
        setVarOutValue("icon_expand", select.iconExpand)
        setVarOutValue("borderless", select.borderless)
        setVarOutValue("allow_search", select.allowSearch)
        setVarOutValue("label_type", select.labelType.toString())
        setVarOutValue("label_position", select.labelPosition.toString())
        // The radius is converted to BpsRadiusV4 before encoding. The setter reverses this step
        // with toV4Radius.
        setVarOutValue("input_radius", json.encodeToJsonElement(BpsRadiusV4.serializer(), select.inputRadius.toBpsRadius()))
        setVarOutValue("indent", json.encodeToJsonElement(V4Size.serializer(), select.indent))
        setVarOutValue("input_height", json.encodeToJsonElement(V4Size.serializer(), select.inputHeight))
        setVarOutValue("input_background_color", select.inputBackgroundColor)
        // The border width is output as a bare sizeInt without its unit. The setter rebuilds it in
        // points.
        setVarOutValue("input_border_width", select.borderWidth.sizeInt)
        setVarOutValue("label_font", json.encodeToJsonElement(V4Font.serializer(), select.labelFont))
        setVarOutValue("assistive_font", json.encodeToJsonElement(V4Font.serializer(), select.assistiveFont))
        setVarOutValue("required_mark", select.requiredMark)
        setVarOutValue("validation_status", select.validationStatus.toString())
        setVarOutValue("validation_message", select.validationMessage)
        setVarOutValue("show_validate_icon", select.showValidateIcon)
        setVarOutValue("clearable", select.clearable)
        // Common fields are copied from both the widget configuration and its form data.
        GetCommonFileds(select)
        GetCommonFileds(widgetData)

        if (CoreApplication.isShowLogcat()) {
            val message = "SelectRel:${bpBlock.id}, widgetId=$widgetId"
            bpBlock.logcat("LOGS", message)
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * The setter gathers every input into a partial widget, replaces options and selection when they
 * are provided, and merges the partial widget into the current one last.
 */
suspend fun BffBPData.SelectRelationBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val widgetData = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        getVarInJsonValue("value")
        getVarInJsonValue("values")
        val label = getVarInValue("label")
        val placeholder = getVarInValue("placeholder")
        val placeholderColor = getVarInValue("placeholder_color")
        val assistiveText = getVarInValue("assistive_text")
        // Enum inputs are matched against jsonName. An absent or unknown name such as "foo" gives
        // null.
        val inputType = getVarInValue("input_type").let { name -> V4InputType.values().find { it.jsonName == name } }
        val expandingControl = getVarInValue("expanding_control").let { name -> V4ExpandingControl.values().find { it.jsonName == name } }
        // getVarInIntValue's result is narrowed with toInt before it is stored as the debounce.
        val debounce = getVarInIntValue("debounce")?.toInt()
        val iconCollapse = getVarInValue("icon_collapse")
        val iconExpand = getVarInValue("icon_expand")
        val allowSearch = getVarInBoolValue("allow_search")
        val borderless = getVarInBoolValue("borderless")
        val labelType = getVarInValue("label_type").let { name -> V4LabelType.values().find { it.jsonName == name } }
        val labelPosition = getVarInValue("label_position").let { name -> V4LabelPosition.values().find { it.jsonName == name } }
        val inputRadius = getVarInJsonValue("input_radius")?.let { json.decodeFromJsonElement(BpsRadiusV4.serializer(), it).toV4Radius() }
        // The nullable serializer lets a JSON null decode to a null size instead of failing.
        val indent = getVarInJsonValue("indent")?.let { json.decodeFromJsonElement(V4Size.serializer().nullable, it) }
        val inputHeight = getVarInJsonValue("input_height")?.let { json.decodeFromJsonElement(V4Size.serializer().nullable, it) }
        val inputBackgroundColor = getVarInValue("input_background_color")
        // The integer width becomes a point size, so an input of 2 gives V4Size(2.0,
        // V4Unit.POINT).
        val inputBorderWidth = getVarInIntValue("input_border_width")?.let { V4Size(it.toDouble(), V4Unit.POINT) }
        val labelFont = getVarInJsonValue("label_font")?.let { json.decodeFromJsonElement(V4Font.serializer().nullable, it) }
        val assistiveFont = getVarInJsonValue("assistive_font")?.let { json.decodeFromJsonElement(V4Font.serializer().nullable, it) }
        val requiredMark = getVarInBoolValue("required_mark")
        val validationStatus = getVarInValue("validation_status").let { name -> V4ValidationStatus.values().find { it.jsonName == name } }
        val validationMessage = getVarInValue("validation_message")
        val showValidateIcon = getVarInBoolValue("show_validate_icon")
        val clearable = getVarInBoolValue("clearable")


        // Any argument whose input was not supplied is null here. The object only carries the
        // requested changes, which are applied by the merge further down.
        val input = V4SelectRelation(
            _label = label,
            _placeholder = placeholder,
            _assistiveText = assistiveText,
            _labelFont = labelFont,
            _assistiveFont = assistiveFont,
            _inputType = inputType,
            _debounce = debounce,
            _expandingControl = expandingControl,
            _iconCollapse = iconCollapse,
            _iconExpand = iconExpand,
            _indent = indent,
            _inputHeight = inputHeight,
            _inputBackgroundColor = inputBackgroundColor,
            _borderWidth = inputBorderWidth,
            _allowSearch = allowSearch,
            _borderless = borderless,
            _labelType = labelType,
            _labelPosition = labelPosition,
            _requiredMark = requiredMark,
            _placeholderColor = placeholderColor,
            _validationStatus = validationStatus,
            _validationMessage = validationMessage,
            _showValidateIcon = showValidateIcon,
            _clearable = clearable,
            _inputRadius = inputRadius,
        )

        UpdateCommonFileds(widgetData)
        updateV4CommonFields(input)

        // Options are replaced as a whole, and the list is changed on Dispatchers.Main. An absent
        // "options" keeps the current list, while an empty array clears it.
        val options = getVarInJsonArrayValue("options")
        if (options != null) {
            withContext(Dispatchers.Main) {
                widgetData.widgetData.clear()
                widgetData.widgetData.addAll(options)
            }
        }
        // This mirrors the getter. Multi-select widgets replace selectedValues, and the
        // "selectRelation" type sets selectedValue. When the input is absent, the selection is
        // left unchanged.
        if (widgetData.elementType != "selectRelation") {
            val values = getVarInJsonArrayValue("values")
            if (values != null) {
                withContext(Dispatchers.Main) {
                    widgetData.selectedValues.clear()
                    widgetData.selectedValues.addAll(values)
                }
            }
        } else {
            val value = getVarInJsonValue("value")
            if (value != null) {
                withContext(Dispatchers.Main) {
                    widgetData.selectedValue.value = value
                }
            }
        }

        if (CoreApplication.isShowLogcat()) {
            // The logged JSON shows only the requested changes, not the merged widget.
            val message = "SelectRel:${bpBlock.id}, widget=" + json.encodeToString(V4SelectRelation.serializer(), input)
            bpBlock.logcat("LOGS", message)
        }

        // The current widget is merged with the partial input in place and assigned back to
        // widget.value. updateReload is then called after all fields, options and selection have
        // been written.
        val newV4Input = widgetData.widget.value as V4Select
        newV4Input.merge(input)
        widgetData.widget.value = newV4Input
        widgetData.updateReload()
    }
    return bpBlock.nextBlock(bp)
}
