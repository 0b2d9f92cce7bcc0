/*
 * Two block handlers for a numeric V4 input widget. The get handler copies the widget's current
 * properties into output variables, and the update handler builds a V4Input from input variables
 * and merges it into the live widget. Both run their work inside the lambda given to
 * tryExecuteOnMain and find the form widget through CoreApplication.INSTANCE. If either the
 * application or the widget is missing, the lambda ends early. Either way, both return
 * bpBlock.nextBlock(bp). An elementType of "inputInteger" switches the get side to integer
 * outputs.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4ControlsPlacement
import io.appmaster.sdk.entity.v4.widget.V4Input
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

/** Получение свойств числового поля ввода V4 */
suspend fun BffBPData.InputNumberBlockGetPropertiesV4() : BffBPBlock? {
    // Each return@tryExecuteOnMain below leaves only this lambda. The function itself still
    // reaches nextBlock, so the chain goes on even when no outputs were set.
    this.bpBlock.tryExecuteOnMain {
        val ctx = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        // The widget key comes from the "id" input first, then from the supervisor item id, and
        // finally from an empty string. That last value is passed to the lookup as it is.
        val id = this.getVarInValue("id") ?: this.supervisorParams?.item?.id ?: ""
        val fw = ctx.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

        // The widget value is cast to V4Input, so the key must name a V4Input widget.
        val inputView = fw.widget.value as V4Input

        this.setVarOutValue("label", inputView.label)
        this.setVarOutValue("placeholder", inputView.placeholder)
        this.setVarOutValue("placeholder_color", inputView.placeholderColor)
        this.setVarOutValue("assistive_text", inputView.assistiveText)
        this.setVarOutValue("debounce", inputView.debounce)
        this.setVarOutValue("step", inputView.step)
        this.setVarOutValue("decrement_icon", inputView.decrementIcon)
        this.setVarOutValue("increment_icon", inputView.incrementIcon)
        // Enum properties are written with toString(), while the update handler looks enums up by
        // their jsonName.
        this.setVarOutValue("controls_placement", inputView.controlsPlacement.toString())
        this.setVarOutValue("character_counter", inputView.characterCounter)
        this.setVarOutValue("borderless", inputView.borderless)
        this.setVarOutValue("label_type", inputView.labelType.toString())
        this.setVarOutValue("label_position", inputView.labelPosition.toString())

        // input_radius
        val bpsRadius = inputView.inputRadius.toBpsRadius()
        // The radius is turned into BpsRadiusV4 before JSON encoding. The update handler decodes
        // the same type and calls toV4Radius() to go back.
        this.setVarOutValue("input_radius", json.encodeToJsonElement(BpsRadiusV4.serializer(), bpsRadius))

        // indent и input_height
        this.setVarOutValue("indent", json.encodeToJsonElement(V4Size.serializer(), inputView.indent))
        this.setVarOutValue("input_height", json.encodeToJsonElement(V4Size.serializer(), inputView.inputHeight))
        this.setVarOutValue("input_background_color", inputView.inputBackgroundColor)
        // Only the integer sizeInt is exported. The update handler rebuilds the width from an
        // integer in POINT units.
        this.setVarOutValue("input_border_width", inputView.borderWidth.sizeInt)

        // Шрифты
        this.setVarOutValue("label_font", json.encodeToJsonElement(V4Font.serializer(), inputView.labelFont))
        this.setVarOutValue("assistive_font", json.encodeToJsonElement(V4Font.serializer(), inputView.assistiveFont))

        // Состояние полей
        this.setVarOutValue("required_mark", inputView.requiredMark)
        this.setVarOutValue("validation_status", inputView.validationStatus.toString())
        this.setVarOutValue("validation_message", inputView.validationMessage)
        this.setVarOutValue("show_validate_icon", inputView.showValidateIcon)
        this.setVarOutValue("clearable", inputView.clearable)

        // Минимальное и максимальное значение
        if (fw.elementType == "inputInteger") {
            this.setVarOutValue("min_value", inputView.minValue.toInt())
            this.setVarOutValue("max_value", inputView.maxValue.toInt())
            fw.value.value?.toIntOrNull()?.let { this.setVarOutValue("value", it) }
        } else {
            this.setVarOutValue("min_value", inputView.minValue)
            this.setVarOutValue("max_value", inputView.maxValue)
            fw.value.value?.toDoubleOrNull()?.let { this.setVarOutValue("value", it) }
        }

        // Общие поля
        this.GetCommonFileds(inputView)
        this.GetCommonFileds(fw)

        // The log line is built only when logcat output is enabled.
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(this, StringBuilder("InputNumber:"), ", widgetId=", id))
        }
    }
    return bpBlock.nextBlock(bp)
}

/** Изменение свойств числового поля ввода V4 */
suspend fun BffBPData.InputNumberBlockUpdatePropertiesV4() : BffBPBlock?  {
    this.bpBlock.tryExecuteOnMain {
        val ctx = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val fw = ctx.getBffFormWidgetByWidgetKey(this.widgetId) ?: return@tryExecuteOnMain
        // The raw text value is kept here but written to the widget only near the end, and only
        // when it is not null.
        val value = this.getVarInValue("value")

        // Параметры поля ввода из входящих переменных
        val label = this.getVarInValue("label")
        val placeholder = this.getVarInValue("placeholder")
        val placeholderColor = this.getVarInValue("placeholder_color")
        val assistiveText = this.getVarInValue("assistive_text")
        val minValue = this.getVarInValue("min_value")?.toDoubleOrNull()
        val maxValue = this.getVarInValue("max_value")?.toDoubleOrNull()
        // The debounce value is read with getVarInIntValue and then converted with toInt().
        val debounce = this.getVarInIntValue("debounce")?.toInt()
        val step = this.getVarInValue("step")?.toDoubleOrNull()
        val decrementIcon = this.getVarInValue("decrement_icon")
        val incrementIcon = this.getVarInValue("increment_icon")
        // Enum names are matched against each constant's jsonName. A missing or unknown name gives
        // null rather than an error.
        val controlsPlacement = this.getVarInValue("controls_placement")
            .let { name -> V4ControlsPlacement.values().find { it.jsonName == name } }
        val characterCounter = this.getVarInBoolValue("character_counter")
        val borderless = this.getVarInBoolValue("borderless")
        val labelType = this.getVarInValue("label_type")
            .let { name -> V4LabelType.values().find { it.jsonName == name } }
        val labelPosition = this.getVarInValue("label_position")
            .let { name -> V4LabelPosition.values().find { it.jsonName == name } }
        // The radius JSON is decoded as BpsRadiusV4 and then converted to the V4 radius type that
        // V4Input takes.
        val inputRadius = this.getVarInJsonValue("input_radius")
            ?.let { json.decodeFromJsonElement(BpsRadiusV4.serializer(), it).toV4Radius() }
        // The nullable serializer lets a JSON null decode to null here, and the same holds for
        // inputHeight and both fonts.
        val indent = this.getVarInJsonValue("indent")
            ?.let { json.decodeFromJsonElement(V4Size.serializer().nullable, it) }
        val inputHeight = this.getVarInJsonValue("input_height")
            ?.let { json.decodeFromJsonElement(V4Size.serializer().nullable, it) }
        val inputBackgroundColor = this.getVarInValue("input_background_color")
        // An integer width is wrapped in points, so 2 becomes V4Size(2.0, V4Unit.POINT).
        val inputBorderWidth = this.getVarInIntValue("input_border_width")
            ?.let { V4Size(it.toDouble(), V4Unit.POINT) }
        val labelFont = this.getVarInJsonValue("label_font")
            ?.let { json.decodeFromJsonElement(V4Font.serializer().nullable, it) }
        val assistiveFont = this.getVarInJsonValue("assistive_font")
            ?.let { json.decodeFromJsonElement(V4Font.serializer().nullable, it) }

        val requiredMark = this.getVarInBoolValue("required_mark")
        val validationStatus = this.getVarInValue("validation_status")
            .let { name -> V4ValidationStatus.values().find { it.jsonName == name } }
        val validationMessage = this.getVarInValue("validation_message")
        val showValidateIcon = this.getVarInBoolValue("show_validate_icon")
        val clearable = this.getVarInBoolValue("clearable")

        // Создаем объект поля ввода
        val newInput = V4Input(
            _label = label,
            _placeholder = placeholder,
            _assistiveText = assistiveText,
            _labelFont = labelFont,
            _assistiveFont = assistiveFont,
            _debounce = debounce,
            _clearable = clearable,
            _decrementIcon = decrementIcon,
            _incrementIcon = incrementIcon,
            _controlsPlacement = controlsPlacement,
            _step = step,
            _minValue = minValue,
            _maxValue = maxValue,
            _indent = indent,
            _inputHeight = inputHeight,
            _inputBackgroundColor = inputBackgroundColor,
            _borderWidth = inputBorderWidth,
            _characterCounter = characterCounter,
            _borderless = borderless,
            _labelType = labelType,
            _labelPosition = labelPosition,
            _requiredMark = requiredMark,
            _placeholderColor = placeholderColor,
            _validationStatus = validationStatus,
            _validationMessage = validationMessage,
            _showValidateIcon = showValidateIcon,
            _inputRadius = inputRadius
        )

        // Обновляем общие поля
        this.UpdateCommonFileds(fw)
        // Common fields are written to the form widget and to newInput before the merge, so
        // newInput already carries them when it is merged.
        this.updateV4CommonFields(newInput)

        // A null value leaves the widget's current value unchanged.
        if (value != null) fw.value.value = value

        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("InputNumber:")
            // The log text starts with the "InputNumber:" prefix, then appendFuncJson's additions
            // to the same builder, then the JSON of the new input.
            bpBlock.logcat("LOGS", builder.append(
                CursorTransportMapper.appendFuncJson(this, builder, ", widget=").encodeToString(V4Input.serializer(), newInput)
            ).toString())
        }

        // Применяем новые параметры к текущему виджету
        val currentInput = fw.widget.value as V4Input
        // The new properties are merged into the existing V4Input instance rather than replacing
        // it.
        currentInput.merge(newInput)
        // The merged object is assigned back to the widget holder, and updateReload runs last,
        // after the value and all fields are set.
        fw.widget.value = currentInput
        fw.updateReload()
    }
    // The next block is returned whether the update ran or ended early.
    return bpBlock.nextBlock(bp)
}
