/*
 * Two blueprint block handlers that read and write a date-time picker form widget. Each one does
 * its work inside tryExecuteOnMain on the block and finds the widget through the application by
 * key. Afterwards it returns the result of nextBlock, whether or not a widget was found. The
 * getter copies the picker's label, placeholder, value, layout, style, date bounds and validation
 * state into output variables. The updater builds a partial BffDatePicker from the inputs and
 * merges it into a copy of the widget's current picker. Both write a log line only when
 * isShowLogcat returns true.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffDatePicker
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.encodeToJsonElement

suspend fun DateTimePickerBlockGetProperties(bpData: BffBPData): BffBPBlock? {
    bpData.bpBlock.tryExecuteOnMain {
        // An "id" input takes precedence over the supervisor item's id, and if both are null the
        // key is an empty string.
        val widget_key = bpData.getVarInValue("id") ?: bpData.supervisorParams?.item?.id ?: ""
        // If there is no application instance or no widget for the key, the lambda ends here, so
        // no output variables are set.
        val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widget_key) ?: return@tryExecuteOnMain
        // The cast requires the keyed widget to hold a BffDatePicker, and any other type throws
        // ClassCastException here.
        val dateTimePicker = widget.widget.value as BffDatePicker
        bpData.setVarOutValue("label", dateTimePicker.label)
        bpData.setVarOutValue("placeholder", dateTimePicker.placeholder)
        bpData.setVarOutValue("required_mark", widget.isRequired)
        // The "value" output is written only when the widget currently has a non-null value.
        widget.value.value?.let { bpData.setVarOutValue("value", it) }

        // MARGIN, PADDING, SIZE
        bpData.setVarOutValue("margin", json.encodeToJsonElement(dateTimePicker.margin.toBpsMarginPadding()))
        bpData.setVarOutValue("padding", json.encodeToJsonElement(dateTimePicker.padding.toBpsMarginPadding()))
        // Width and height are each paired with their unit converted by toBpsUnit before encoding.
        bpData.setVarOutValue(
            "size", json.encodeToJsonElement(
                BpsSize(
                    dateTimePicker.width.size,
                    dateTimePicker.width.unit.toBpsUnit(),
                    dateTimePicker.height.size,
                    dateTimePicker.height.unit.toBpsUnit(),
                )
            )
        )

        bpData.setVarOutValue("border", json.encodeToJsonElement(dateTimePicker.border.toBpsBorder()))
        bpData.setVarOutValue("shadow", json.encodeToJsonElement(dateTimePicker.shadow.toBpsShadow()))
        bpData.setVarOutValue("background", json.encodeToJsonElement(dateTimePicker.background.toBpsBackground()))
        // minDate and maxDate are passed through without conversion.
        bpData.setVarOutValue("min", dateTimePicker.minDate)
        bpData.setVarOutValue("max", dateTimePicker.maxDate)

        // COMMON FIELDS
        bpData.GetCommonFileds(widget)
        bpData.setVarOutValue("validate_icon", widget.validateIcon.value)
        // The status is emitted as the enum's toString form, while the updater matches its input
        // against jsonName.
        bpData.setVarOutValue("validate_status", widget.validateStatus.value.toString())
        bpData.setVarOutValue("validate_message", widget.validateMessage.value)

        // The same builder is handed to appendFuncJson, and the encoder it returns serializes the
        // picker that is appended after ", result=".
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("DateTimePicker:")
            bpData.bpBlock.logcat(
                "LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(bpData, builder, ", result=")
                        .encodeToString(BffDatePicker.serializer(), dateTimePicker)
                ).toString()
            )
        }
    }
    return nextBlock(bpData.bpBlock, bpData.bp)
}

suspend fun DateTimePickerBlockUpdateProperties(bpData: BffBPData): BffBPBlock? {
    bpData.bpBlock.tryExecuteOnMain {
        val widget_key = bpData.getVarInValue("id") ?: bpData.supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widget_key) ?: return@tryExecuteOnMain

        // PARAMERTS
        val label = bpData.getVarInValue("label")
        val placeholder = bpData.getVarInValue("placeholder")
        val required_mark = bpData.getVarInBoolValue("required_mark")
        val value = bpData.getVarInValue("value")
        val backgroundJson = bpData.getVarInJsonValue("background")
        // When no background JSON is given, a default BpsBackground is created, but it is used
        // only when backgroundJson is non-null (see the _background argument).
        val background = backgroundJson?.let {
            json.decodeFromJsonElement(BpsBackground.serializer(), it)
        } ?: BpsBackground()
        // size always ends up non-null because it falls back to BpsSize(), so width and height are
        // always derived from it, even without a size input.
        val size = bpData.getVarInJsonValue("size")?.let {
            json.decodeFromJsonElement(BpsSize.serializer(), it)
        } ?: BpsSize()
        val shadowJson = bpData.getVarInJsonValue("shadow")
        val shadow = shadowJson?.let {
            json.decodeFromJsonElement(BpsShadow.serializer(), it)
        } ?: BpsShadow()
        // Margin, padding and border stay raw JSON here and are decoded only when present in the
        // picker constructor below.
        val margin = bpData.getVarInJsonValue("margin")
        val padding = bpData.getVarInJsonValue("padding")
        val border = bpData.getVarInJsonValue("border")

        val min = bpData.getVarInValue("min")
        val max = bpData.getVarInValue("max")

        // CREATE BffDatePicker
        val widgetNew = BffDatePicker(
            _width = size.toBffWidthSize(),
            _height = size.toBffHeightSize(),
            _margin = margin?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList() },
            _padding = padding?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList() },
            _border = border?.let { json.decodeFromJsonElement(BpsBorder.serializer(), it).toBffBorder() },
            _shadow = if (shadowJson != null) shadow.toBffShadow() else null,
            _background = if (backgroundJson != null) background.toBffBackground() else null,

            _label = label,
            _placeholder = placeholder,
            _required = required_mark,
            _value = value,
            _minDate = min,
            _maxDate = max,
        )

        // SET WIDGET
        bpData.UpdateCommonFileds(widget)
        // Each validation field changes only when its input is present.
        bpData.getVarInBoolValue("validate_icon")?.let {
            widget.validateIcon.value = it
        }
        val validateStatus = bpData.getVarInValue("validate_status")
        // A status string that matches no jsonName leaves the current status unchanged.
        BpsInputValidateStatus.values().firstOrNull { it.jsonName == validateStatus }?.let {
            widget.validateStatus.value = it
        }
        bpData.getVarInValue("validate_message")?.let { widget.validateMessage.value = it }

        // The value is written straight to the live widget value, separately from the merged
        // picker definition.
        value?.let{ widget.value.value = it }
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("DateTimePicker:")
            bpData.bpBlock.logcat(
                "LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(bpData, builder, ", widget=")
                        .encodeToString(BffDatePicker.serializer(), widgetNew)
                ).toString()
            )
        }

        // The merge goes into a copy rather than the current instance, so widget.widget is
        // assigned a different object instead of a mutated one.
        var fw = widget.widget.value as BffDatePicker
        fw = fw.copy()
        fw.mergeAll(widgetNew)
        widget.widget.value = fw
        // The current time in milliseconds is stored after every successful update.
        widget.currentTime.value = System.currentTimeMillis()
    }

    return nextBlock(bpData.bpBlock, bpData.bp)
}
