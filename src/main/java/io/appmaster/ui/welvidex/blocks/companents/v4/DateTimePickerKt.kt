/*
 * Two blueprint block handlers that read and write the properties of a date/time picker form
 * widget. The get handler looks up the form by widget key, formats its stored epoch-millisecond
 * value as a string and writes every picker property, the common fields and that string into
 * output variables. The update handler reads input variables into a new V4DateTimePicker, parses
 * the incoming value string, stores both the raw string and its millis on the form, merges the new
 * settings into the current widget and asks it to reload. Both run their body through
 * tryExecuteOnMain and then return the block chosen by nextBlock. The two pattern tables must stay
 * in step so that a string produced by one handler parses in the other.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.v4.widget.V4DateFormat
import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.sdk.entity.v4.widget.V4LabelPosition
import io.appmaster.sdk.entity.v4.widget.V4LabelType
import io.appmaster.sdk.entity.v4.widget.V4PickerType
import io.appmaster.sdk.entity.v4.widget.V4ValidationStatus
import io.appmaster.sdk.entity.v4.widget.V4WeekDay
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
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Универсальный блок ввода дата/время
 */
suspend fun BffBPData.DateTimePickerBlockGetPropertiesV4():BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The key comes from the "id" input first, then from the supervisor item's id, and
        // otherwise falls back to an empty string.
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""

        // When no form matches the key, the whole body is skipped and the flow still moves on to
        // the next block.
        CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId)?.let { form->
            val widget = (form.widget.value as V4DateTimePicker)
            val dateTimeLong = form.dateTimeValue.value
            // A null millisecond value leaves the output "value" null rather than an empty string.
            val value = dateTimeLong?.let {
                // The element type picks the pattern: for example, "inputTimePicker" with millis
                // for half past two in the afternoon gives "14:30:00", and unknown types get the
                // full timestamp with milliseconds and zone offset.
                val pattern = when (form.elementType) {
                    "inputDatePicker" -> "yyyy-MM-dd"
                    "inputTimePicker" -> "HH:mm:ss"
                    else -> "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                }
                // SimpleDateFormat uses the device's default time zone here, not widget.timeZone,
                // so the same millis can format differently on different devices.
                val format = SimpleDateFormat(pattern, Locale.getDefault())
                format.format(it)
            }
            setVarOutValue("type", widget.type.toString())
            setVarOutValue("date_format", widget.dateFormat.toString())
            setVarOutValue("time_format", widget.timeFormat.toString())
            setVarOutValue("min_value", widget.minValue)
            setVarOutValue("max_value", widget.maxValue)
            setVarOutValue("time_zone", widget.timeZone.toString())
            setVarOutValue("first_day_of_week", widget.firstDayOfWeek.toString())
            setVarOutValue("label", widget.label)
            setVarOutValue("placeholder", widget.placeholder)
            setVarOutValue("placeholder_color", widget.placeholderColor)
            setVarOutValue("assistive_text", widget.assistiveText)
            setVarOutValue("debounce", widget.debounce)
            setVarOutValue("character_counter", widget.characterCounter)
            setVarOutValue("borderless", widget.borderless)
            setVarOutValue("label_type", widget.labelType.toString())
            setVarOutValue("label_position", widget.labelPosition.toString())
            // The radius is converted to the BpsRadius shape before encoding, and the update
            // handler turns it back with toV4Radius.
            setVarOutValue("input_radius", json.encodeToJsonElement(widget.inputRadius.toBpsRadius()))
            setVarOutValue("indent", json.encodeToJsonElement(widget.indent))
            setVarOutValue("input_height", json.encodeToJsonElement(widget.inputHeight))
            setVarOutValue("input_background_color", widget.inputBackgroundColor)
            // Only the integer size is sent, and the update handler rebuilds it as a V4Size in
            // POINT units.
            setVarOutValue("input_border_width", widget.borderWidth.sizeInt)
            setVarOutValue("label_font", json.encodeToJsonElement(widget.labelFont))
            setVarOutValue("assistive_font", json.encodeToJsonElement(widget.assistiveFont))
            setVarOutValue("required_mark", widget.requiredMark)
            setVarOutValue("validation_status", widget.validationStatus.toString())
            setVarOutValue("validation_message", widget.validationMessage)
            setVarOutValue("show_validate_icon", widget.showValidateIcon)
            setVarOutValue("clearable", widget.clearable)

            // Common fields are written twice, once from the widget description and once from the
            // form wrapper.
            GetCommonFileds(this, widget)
            GetCommonFileds(this, form)
            setVarOutValue("value", value)

            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS",
                    "DateTimePicker:${bpBlock.funcName}, value=${form.value.value}, dateTimeValue=${form.dateTimeValue.value}, newFormat=${value}, widgetId=${widgetId}"
                )
            }
        }
    }
    // The next block is returned whether or not a widget was found.
    return nextBlock(bpBlock, bp)

}

suspend fun BffBPData.DateTimePickerBlockUpdatePropertiesV4():BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // A missing form ends the body early, but the next block is still returned below.
        val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId)  ?: return@tryExecuteOnMain

        val value = getVarInValue("value")
        // The same per-type patterns as the get handler are used, so a value it produced parses
        // back here.
        val valueNewFormat = value?.let {
            val pattern = when (widget.elementType) {
                "inputDatePicker" -> "yyyy-MM-dd"
                "inputTimePicker" -> "HH:mm:ss"
                else -> "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            }
            SimpleDateFormat(pattern, Locale.getDefault()).parse(it)
        }

        // Преобразуем входные параметры блока
        val type = getVarInValue("type").let { name -> V4PickerType.values().firstOrNull { it.jsonName == name } }
        val dateFormat = getVarInValue("date_format").let { name -> V4DateFormat.values().firstOrNull { it.jsonName == name } }

        // The minimum and maximum bounds are read as Long integers, with no date parsing.
        val minValue: Long? = getVarInIntValue("min_value")
        val maxValue: Long? = getVarInIntValue("max_value")
        val firstDayOfWeek = getVarInValue("first_day_of_week").let { name -> V4WeekDay.values().firstOrNull { it.jsonName == name } }
        val label: String? = getVarInValue("label")
        val placeholder: String? = getVarInValue("placeholder")
        val placeholderColor: String? = getVarInValue("placeholder_color")
        val assistiveText: String? = getVarInValue("assistive_text")
        // The Long input is narrowed to Int with toInt.
        val debounce: Int? = getVarInIntValue("debounce")?.toInt()
        val characterCounter: Boolean? = getVarInBoolValue("character_counter")
        val borderless: Boolean? = getVarInBoolValue("borderless")
        val labelType = getVarInValue("label_type").let { name -> V4LabelType.values().firstOrNull { it.jsonName == name } }
        val labelPosition = getVarInValue("label_position").let { name -> V4LabelPosition.values().firstOrNull { it.jsonName == name } }
        // The radius JSON is decoded as BpsRadiusV4 and turned into a list of integers, reversing
        // the get handler's conversion.
        val inputRadius: List<Int>? = getVarInJsonValue("input_radius")?.let {
            json.decodeFromJsonElement<BpsRadiusV4>(
                it
            ).toV4Radius()
        }
        val indent: V4Size? = getVarInJsonValue("indent")?.let { json.decodeFromJsonElement<V4Size?>(it) }
        val inputHeight: V4Size? = getVarInJsonValue("input_height")?.let { json.decodeFromJsonElement<V4Size?>(it) }
        val inputBackgroundColor: String? = getVarInValue("input_background_color")
        // An integer input such as 2 becomes V4Size(2.0, POINT), matching the sizeInt that the get
        // handler outputs.
        val inputBorderWidth: V4Size? = getVarInIntValue("input_border_width")?.let { V4Size(it.toDouble(), V4Unit.POINT) }
        val labelFont: V4Font? = getVarInJsonValue("label_font")?.let {
            json.decodeFromJsonElement<V4Font?>(it)
        }
        val assistiveFont: V4Font? = getVarInJsonValue("assistive_font")?.let {
            json.decodeFromJsonElement<V4Font?>(it)
        }
        val requiredMark: Boolean? = getVarInBoolValue("required_mark")
        val validationStatus: V4ValidationStatus? = getVarInValue("validation_status").let { name -> V4ValidationStatus.values().firstOrNull { it.jsonName == name } }
        val validationMessage: String? = getVarInValue("validation_message")
        val showValidateIcon: Boolean? = getVarInBoolValue("show_validate_icon")
        val clearable: Boolean? = getVarInBoolValue("clearable")

        // The first twenty-four arguments are positional, so their order must match the
        // V4DateTimePicker constructor. The last two are passed by name.
        val widgetNew = V4DateTimePicker(
            label, placeholder, assistiveText, labelFont, assistiveFont,
            debounce, clearable, indent, inputHeight, inputBackgroundColor,
            inputBorderWidth, characterCounter, borderless, labelType, labelPosition,
            requiredMark, placeholderColor, validationStatus, validationMessage, showValidateIcon,
            type, dateFormat, minValue, maxValue, _firstDayOfWeek = firstDayOfWeek, _inputRadius = inputRadius
        )
        // Common fields go onto the existing form, while picker-specific ones go onto widgetNew
        // through updateV4CommonFields.
        UpdateCommonFileds(this, widget)
        updateV4CommonFields(widgetNew)

        // определяем значение для виджета, и обьект типа Д.Время
        if (value != null) widget.value.value = value
        // Date.time gives the millis, which the get handler later formats again.
        if (valueNewFormat != null) widget.dateTimeValue.value = valueNewFormat.time

        // выводим логи если необходимо
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "DateTimePicker:${bpBlock.funcName}, value=${value}, newFormat=${valueNewFormat}, widget=${json.encodeToString(widgetNew)}"
            )
        }
        // Добавляем параметры в виджет
        val widgetCurrent = (widget.widget.value as V4DateTimePicker)
        // The current widget object is changed in place by merge and then assigned back to its
        // holder.
        widgetCurrent.merge(widgetNew)
        widget.widget.value = widgetCurrent

        // уведомляем что виджет обновился
        widget.updateReload()
    }
    return nextBlock(bpBlock, bp)

}
