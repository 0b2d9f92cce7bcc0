/*
 * Implements two blueprint blocks for a V4 input widget: one copies the live widget's state into
 * output variables, the other builds a partial V4Input from input variables and merges it into the
 * live widget. Both look up a form widget through CoreApplication and do their work inside
 * tryExecuteOnMain on the block. Both then return the next block of the blueprint, whether or not
 * a widget was found. Composite values such as the radius, sizes and fonts pass through the shared
 * json instance as JSON elements, and the setter matches enum inputs against each constant's
 * jsonName.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
import app.welvidex.TsExtractorsFactory
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4Input
import io.appmaster.sdk.entity.v4.widget.V4InputType
import io.appmaster.sdk.entity.v4.widget.V4LabelPosition
import io.appmaster.sdk.entity.v4.widget.V4LabelType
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
import kotlinx.serialization.builtins.nullable

/** Read-only: все свойства виджета io.appmaster.ui.welvidex.blocks.companents.v4.Input. */
suspend fun BffBPData.InputBlockGetPropertiesV4(): BffBPBlock? {
    val data = this
    val bpBlock = data.bpBlock
    bpBlock.tryExecuteOnMain {
        // The key comes from the "id" input variable first, then from the supervisor item's id.
        val widgetKey = data.getVarInValue("id") ?: data.supervisorParams?.item?.id ?: ""
        // When no form widget matches, the lambda returns early, so no outputs are written, but
        // the block still moves on to the next block.
        val bff = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain
        // This cast assumes the widget under this key is a V4Input; any other widget type throws
        // ClassCastException here.
        val widget = bff.widget.value as V4Input

        // The "value" output is written only when the bound value is non-null, so a null value
        // leaves it unset rather than setting it to null.
        bff.value.value?.let { data.setVarOutValue("value", it) }

        data.setVarOutValue("label",             widget.label)
        data.setVarOutValue("placeholder",       widget.placeholder)
        data.setVarOutValue("placeholder_color", widget.placeholderColor)
        data.setVarOutValue("assistive_text",    widget.assistiveText)
        data.setVarOutValue("max_length",        widget.maxLength)
        data.setVarOutValue("min_rows",          widget.minRows)
        data.setVarOutValue("max_rows",          widget.maxRows)
        data.setVarOutValue("input_type",        widget.inputType.toString())
        data.setVarOutValue("debounce",          widget.debounce)
        data.setVarOutValue("icon_prefix",       widget.iconPrefix)
        data.setVarOutValue("icon_suffix",       widget.iconSuffix)
        data.setVarOutValue("character_counter", widget.characterCounter)
        data.setVarOutValue("borderless",        widget.borderless)
        data.setVarOutValue("label_type",        widget.labelType.toString())
        data.setVarOutValue("label_position",    widget.labelPosition.toString())

        // The radius is converted to BpsRadiusV4 before encoding, which is the same shape the
        // update block decodes and turns back with toV4Radius.
        data.setVarOutValue("input_radius",
            json.encodeToJsonElement(BpsRadiusV4.serializer(), widget.inputRadius.toBpsRadius()))
        data.setVarOutValue("indent",
            json.encodeToJsonElement(V4Size.serializer(), widget.indent))
        data.setVarOutValue("input_height",
            json.encodeToJsonElement(V4Size.serializer(), widget.inputHeight))
        data.setVarOutValue("input_background_color", widget.inputBackgroundColor)
        // Only the integer size is exposed and the unit is dropped; the update block rebuilds it
        // as points.
        data.setVarOutValue("input_border_width",     widget.borderWidth.sizeInt)
        data.setVarOutValue("label_font",
            json.encodeToJsonElement(V4Font.serializer(), widget.labelFont))
        data.setVarOutValue("assistive_font",
            json.encodeToJsonElement(V4Font.serializer(), widget.assistiveFont))

        data.setVarOutValue("required_mark",     widget.requiredMark)
        data.setVarOutValue("validation_status", widget.validationStatus.toString())
        data.setVarOutValue("validation_message",widget.validationMessage)
        data.setVarOutValue("show_validate_icon",widget.showValidateIcon)
        data.setVarOutValue("clearable",         widget.clearable)

        // Common outputs are filled from the widget model first and then from the form wrapper.
        data.GetCommonFileds(widget)
        data.GetCommonFileds(bff)

        // The log message is built only when logcat output is enabled.
        if (CoreApplication.isShowLogcat()) data.bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(data, StringBuilder("Input:"), ", widgetId=", widgetKey))
    }
    return data.bpBlock.nextBlock(data.bp)
}

/** Mutator: конструируем V4Input из VI-переменных, mutate bff. */
suspend fun BffBPData.InputBlockUpdatePropertiesV4(): BffBPBlock? {
    val data = this
    val bpBlock = data.bpBlock
    bpBlock.tryExecuteOnMain {
        // Unlike the getter, this block finds the widget through data.widgetId and not through the
        // "id" input variable.
        val bff = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(data.widgetId) ?: return@tryExecuteOnMain

        val value           = data.getVarInValue("value")
        val label           = data.getVarInValue("label")
        val placeholder     = data.getVarInValue("placeholder")
        val placeholderColor= data.getVarInValue("placeholder_color")
        val assistiveText   = data.getVarInValue("assistive_text")
        // Integer inputs are narrowed with toInt, and a missing input stays null.
        val maxLength       = data.getVarInIntValue("max_length")?.toInt()
        val minRows         = data.getVarInIntValue("min_rows")?.toInt()
        val maxRows         = data.getVarInIntValue("max_rows")?.toInt()
        val inputTypeStr    = data.getVarInValue("input_type")
        // The input string is compared with each constant's jsonName. A missing or unmatched
        // string, such as "foo", gives null.
        val inputType       = V4InputType.values().firstOrNull { InputTypeJsonNameAccessor(it) == inputTypeStr }
        val debounce        = data.getVarInIntValue("debounce")?.toInt()
        val iconPrefix      = data.getVarInValue("icon_prefix")
        val iconSuffix      = data.getVarInValue("icon_suffix")
        val characterCounter= data.getVarInBoolValue("character_counter")
        val borderless      = data.getVarInBoolValue("borderless")
        val labelTypeStr    = data.getVarInValue("label_type")
        val labelType       = V4LabelType.values().firstOrNull { LabelTypeJsonNameAccessor(it) == labelTypeStr }
        val labelPosStr     = data.getVarInValue("label_position")
        val labelPosition   = V4LabelPosition.values().firstOrNull { LabelPositionJsonNameAccessor(it) == labelPosStr }

        // The radius arrives in BPS form and is turned into a V4 radius; JSON that does not fit
        // the serializer throws from decodeFromJsonElement.
        val inputRadius     = data.getVarInJsonValue("input_radius")?.let { json.decodeFromJsonElement(BpsRadiusV4.serializer(), it).toV4Radius() }
        // The nullable serializer lets a JSON null decode to null instead of failing.
        val indent          = data.getVarInJsonValue("indent")?.let { json.decodeFromJsonElement(V4Size.serializer().nullable, it) }
        val height          = data.getVarInJsonValue("input_height")?.let { json.decodeFromJsonElement(V4Size.serializer().nullable, it) }
        val bgColor         = data.getVarInValue("input_background_color")
        // A plain integer becomes a point size, for example 2 gives V4Size(2.0, POINT).
        val borderWidth     = data.getVarInIntValue("input_border_width")?.let { V4Size(it.toDouble(), V4Unit.POINT) }
        val labelFont       = data.getVarInJsonValue("label_font")?.let { json.decodeFromJsonElement(V4Font.serializer().nullable, it) }
        val assistiveFont   = data.getVarInJsonValue("assistive_font")?.let { json.decodeFromJsonElement(V4Font.serializer().nullable, it) }

        val requiredMark      = data.getVarInBoolValue("required_mark")
        val valStatusStr      = data.getVarInValue("validation_status")
        val validationStatus  = V4ValidationStatus.values().firstOrNull { ValidationStatusJsonNameAccessor(it) == valStatusStr }
        val validationMessage = data.getVarInValue("validation_message")
        val showValidateIcon  = data.getVarInBoolValue("show_validate_icon")
        val clearable         = data.getVarInBoolValue("clearable")

        // The widget holds only the values the inputs supplied, and unsupplied fields are null; it
        // is merged into the live widget below instead of replacing it.
        val widget = V4Input(
            _label = label,
            _placeholder = placeholder,
            _assistiveText = assistiveText,
            _labelFont = labelFont,
            _assistiveFont = assistiveFont,
            _inputType = inputType,
            _maxLength = maxLength,
            _debounce = debounce,
            _clearable = clearable,
            _iconPrefix = iconPrefix,
            _iconSuffix = iconSuffix,
            _minRows = minRows,
            _maxRows = maxRows,
            _indent = indent,
            _inputHeight = height,
            _inputBackgroundColor = bgColor,
            _borderWidth = borderWidth,
            _characterCounter = characterCounter,
            _borderless = borderless,
            _labelType = labelType,
            _labelPosition = labelPosition,
            _requiredMark = requiredMark,
            _placeholderColor = placeholderColor,
            _validationStatus = validationStatus,
            _validationMessage = validationMessage,
            _showValidateIcon = showValidateIcon,
            _inputRadius = inputRadius,
        )

        // Common fields go onto the form wrapper and onto this patch widget, so common V4 fields
        // travel to the live widget with the merge.
        data.UpdateCommonFileds(bff)
        data.updateV4CommonFields(widget)

        // null → сохраняем текущее значение.
        if (value != null) bff.value.value = value

        // The logged message includes the patch serialized as JSON.
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Input:")
            data.bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(data, builder, ", widget=").encodeToString(V4Input.serializer(), widget)).toString())
        }
        ((bff.widget.value as V4Input).apply { merge(widget) }).also { bff.widget.value = it }

        // This runs after the live widget has been merged in place and assigned back to
        // bff.widget.value, so the reload works with the merged widget.
        bff.updateReload()
    }
    return data.bpBlock.nextBlock(data.bp)
}
