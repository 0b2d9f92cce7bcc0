/*
 * Two block handlers for a number input widget: one copies the block's inputs onto the form widget
 * found by key, and the other reads that widget's state back into the block's outputs. Both run
 * their body through tryExecuteOnMain. Both resolve the widget from the "id" input, falling back
 * to the supervisor item's id. Both skip the rest of the body when the application instance or
 * widget is absent, and always return the next block. An update merges a freshly built BffInput
 * into a copy of the current widget and then stamps currentTime.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsInputTextFonts
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.InputNumberBlockUpdateProperties(): BffBPBlock? {
    val bpBlock = this.bpBlock
    bpBlock.tryExecuteOnMain {
        // When "id" is not given, the supervisor item's id is used, and an empty string if that
        // chain is null.
        val id = getVarInValue("id")
            ?: supervisorParams?.item?.id.orEmpty()
        val instance = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        // These returns leave only the lambda, so the next block is still returned at the end.
        val widgetItem = instance.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

        val label = getVarInValue("label")
        val placeholder = getVarInValue("placeholder")
        val isRequiredMark = getVarInBoolValue("required_mark")
        val debounce = getVarInIntValue("debounce")?.toInt()
        val disable = getVarInBoolValue("disable")
        val value = getVarInValue("value")
        val helperText = getVarInValue("helper_text")
        val minValueStr = getVarInValue("min")
        val maxValueStr = getVarInValue("max")
        val inputAppearanceJson = getVarInJsonValue("input_appearance")
        // A missing appearance decodes to a default BpsInputTextFonts, whereas the background
        // below is passed only when its JSON was supplied.
        val inputAppearance = inputAppearanceJson?.let { json.decodeFromJsonElement(BpsInputTextFonts.serializer(), it) } ?: BpsInputTextFonts()
        val backgroundJson = getVarInJsonValue("background")
        val background = backgroundJson?.let { json.decodeFromJsonElement(BpsBackground.serializer(), it) } ?: BpsBackground()
        // Unparsable bounds such as "abc" become null rather than failing.
        val minValue = minValueStr?.toFloatOrNull()
        val maxValue = maxValueStr?.toFloatOrNull()

        val bffInput = BffInput(
            _label = label,
            _placeholder = placeholder,
            _helperText = helperText,
            _required = isRequiredMark,
            _debounce = debounce,
            _disable = disable,
            _value = value,
            _minValue = minValue,
            _maxValue = maxValue,
            _inputAppearance = inputAppearance.toBffInputTextFonts(),
            _background = backgroundJson?.let { background.toBffBackground() },
        )

        UpdateCommonFileds(widgetItem)

        val validateIcon = getVarInBoolValue("validate_icon")
        if (validateIcon != null) {
            widgetItem.validateIcon.value = validateIcon
        }
        val validateStatusName = getVarInValue("validate_status")
        // The status is matched on jsonName; an unknown or missing name leaves the current status
        // unchanged.
        val validateStatus = BpsInputValidateStatus.values().firstOrNull { it.jsonName == validateStatusName }
        if (validateStatus != null) {
            widgetItem.validateStatus.value = validateStatus
        }
        val validateMessage = getVarInValue("validate_message")
        if (validateMessage != null) {
            widgetItem.validateMessage.value = validateMessage
        }

        // The raw string is stored in the widget's value holder, separately from the _value given
        // to BffInput above.
        val valueStr = getVarInValue("value")
        if (valueStr != null) {
            widgetItem.value.value = valueStr
        }

        if (CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat(
                "LOGS",
                "InputNumber:${this.bpBlock.funcName}, widget=${json.encodeToString(BffInput.serializer(), bffInput)}"
            )
        }
        // The cast requires the widget to hold a BffInput; merging into a copy and assigning it
        // replaces the stored object instead of mutating it in place.
        val mergedInput = (widgetItem.widget.value as BffInput).copy()
        mergedInput.mergeAll(bffInput)
        widgetItem.widget.value = mergedInput

        // Refreshed after every completed update, even when nothing else changed.
        widgetItem.currentTime.value = System.currentTimeMillis()
    }
    return this.bpBlock.nextBlock(bp)
}

suspend fun BffBPData.InputNumberBlockGetProperties(): BffBPBlock? {
    val bpBlock = this.bpBlock
    bpBlock.tryExecuteOnMain {
        val id = getVarInValue("id")
            ?: supervisorParams?.item?.id.orEmpty()
        val instance = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val widgetItem = instance.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
        // Same cast assumption as in the update path; nothing is copied because this path only
        // reads.
        val bffInput = widgetItem.widget.value as BffInput

        setVarOutValue("label", bffInput.label)
        setVarOutValue("placeholder", bffInput.placeholder)
        setVarOutValue("helper_text", bffInput.helperText)
        // The required flag comes from the widget item, not from the BffInput.
        setVarOutValue("required_mark", widgetItem.isRequired)
        setVarOutValue("debounce", bffInput.debounce)
        setVarOutValue("disable", bffInput.disable)

        setVarOutValue(
            "input_appearance", json.encodeToJsonElement(
                BpsInputTextFonts.serializer(),
                bffInput.inputAppearance.toBpsInputTextFonts()
            )
        )
        setVarOutValue(
            "background", json.encodeToJsonElement(
                BpsBackground.serializer(),
                bffInput.background.toBpsBackground()
            )
        )
        GetCommonFileds(widgetItem)

        // Integer inputs report whole numbers: a min of 2.7 is written as 2, since toInt
        // truncates. A stored value "12.5" fails toIntOrNull, so no value output is set.
        if (widgetItem.elementType == "ma-input-integer") {
            setVarOutValue("min", bffInput.minValue.toInt())
            setVarOutValue("max", bffInput.maxValue.toInt())

            widgetItem.value.value?.toIntOrNull()?.let { value ->
                setVarOutValue("value", value)
            }
        } else {
            // Other inputs keep float bounds and parse the value as a double, so "12.5" becomes
            // 12.5.
            setVarOutValue("min", bffInput.minValue)
            setVarOutValue("max", bffInput.maxValue)

            widgetItem.value.value?.toDoubleOrNull()?.let { value ->
                setVarOutValue("value", value)
            }
        }

        setVarOutValue("validate_icon", widgetItem.validateIcon.value)

        // The status is written through its string form, not its jsonName, so it may not match the
        // names accepted on update.
        setVarOutValue("validate_status", "${widgetItem.validateStatus.value}")
        setVarOutValue("validate_message", widgetItem.validateMessage.value)

        // The log shows the raw stored value next to the serialized widget.
        if (CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat(
                "LOGS",
                "InputNumber:${this.bpBlock.funcName}, value=${widgetItem.value.value}, result=${json.encodeToString(BffInput.serializer(), bffInput)}"
            )
        }
    }
    return this.bpBlock.nextBlock(bp)
}
