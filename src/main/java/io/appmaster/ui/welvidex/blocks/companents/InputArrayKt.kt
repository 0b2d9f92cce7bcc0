/*
 * Two suspend extension functions on BffBPData let a block program read and write an array input
 * widget that is looked up by id. The read path copies the widget's BffInputArray settings, its
 * item values, its styling as JSON and its validation state into output variables. The update path
 * builds a partial BffInputArray from input variables and merges it into a copy of the current
 * one. It also replaces the item values and their ids, then stamps currentTime. Both bodies run
 * through tryExecuteOnMain, and both functions return bp's next block even when no widget matches.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsInputTextFonts
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.form.generateRandomUUID
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.widget.BffInputArray
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

internal suspend fun BffBPData.InputArrayBlockGetProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        // A missing id input falls back to the supervisor item's id and then to an empty string,
        // which is looked up like any other key.
        var id = (getVarInValue("id"))
        if (id == null) id = (supervisorParams?.item?.id ?: "")
        // With no widget under that key, no outputs are written and control still passes to the
        // next block.
        val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(id)
            ?: return@tryExecuteOnMain
        // The as cast throws ClassCastException if the widget's value is not a BffInputArray.
        val compData = widget.widget.value as BffInputArray
        setVarOutValue("label", compData.label)
        setVarOutValue("placeholder", compData.placeholder)
        setVarOutValue("helper_text", compData.helperText)
        setVarOutValue("allow_clear", compData.allowClear)
        setVarOutValue("required_mark", compData.required)
        setVarOutValue("debounce", compData.debounce)
        setVarOutValue("min_items", compData.minItems)
        setVarOutValue("max_items", compData.maxItems)
        // Despite its name, ids collects item values and not ids.
        var ids = mutableListOf<String>()
        // Each item is its own widget whose key is listed in valuesId. Items with no widget or a
        // null value are dropped, so this list can be shorter than valuesId.
        widget.valuesId.forEach {
            val value = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(it)?.value?.value as String?
            if (value != null) {
                ids.add(value)
            }
        }

        // Integer arrays parse each item to Long, with unparsable text becoming 0. For example,
        // "12" gives 12 and "abc" gives 0. Their min and max are truncated to Int, so 9.8 becomes
        // 9.
        if (widget.elementType == "ma-input-integer-array") {
            setVarOutIntArrayValue("value", ids.map { it.toLongOrNull() ?: 0L })
            setVarOutValue("min", compData.minValue.toInt())
            setVarOutValue("max", compData.maxValue.toInt())
        } else if (widget.elementType == "ma-input-float-array") {
            setVarOutFloatArrayValue("value", ids.map { it.toDoubleOrNull() ?: 0.0 })
            setVarOutValue("min", compData.minValue)
            setVarOutValue("max", compData.maxValue)
        } else if (BffTargetType.FORM_DATEPICKER_ARRAY_WIDGETS.contains(widget.elementType)) {
            setVarOutFloatArrayValue("value", ids.map { it.toDoubleOrNull() ?: 0.0 })
            setVarOutValue("min", compData.minDate)
            setVarOutValue("max", compData.maxDate)
        } else {
            setVarOutStringArrayValue("value", ids)
        }
        setVarOutValue(
            "input_appearance",
            json.encodeToJsonElement(compData.inputAppearance.toBpsInputTextFonts())
        )
        setVarOutValue("margin", json.encodeToJsonElement(compData.margin.toBpsMarginPadding()))
        setVarOutValue("padding", json.encodeToJsonElement(compData.padding.toBpsMarginPadding()))
        // Sizes are truncated to Int, so a width of 12.7 is reported as 12.
        setVarOutValue(
            "size",
            json.encodeToJsonElement(
                BpsSize(
                    width = compData.width.size.toInt(),
                    widthUnit = compData.width.unit.toBpsUnit(),
                    height = compData.height.size.toInt(),
                    heightUnit = compData.height.unit.toBpsUnit()
                )
            )
        )
        setVarOutValue("border", json.encodeToJsonElement(compData.border.toBpsBorder()))
        setVarOutValue(
            "shadow",
            json.encodeToJsonElement(compData.shadow.toBpsShadow())
        )
        setVarOutValue("background", json.encodeToJsonElement(compData.background.toBpsBackground()))

        GetCommonFileds(this, widget)

        setVarOutValue(
            "validate_icon",
            widget.validateIcon.value
        )
        setVarOutValue(
            "validate_status",
            widget.validateStatus.value.toString()
        )
        setVarOutValue(
            "validate_message",
            widget.validateMessage.value
        )

        // The log line re-reads the id input instead of the resolved id, so it prints null when a
        // fallback id was used.
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
            "InputArray:${getVarInValue("id")}, result=" +
                json.encodeToString(BffInputArray.serializer(), compData)
        )
    }
    return bpBlock.nextBlock(bp)
}

internal suspend fun BffBPData.InputArrayBlockUpdateProperties(): BffBPBlock? {
    bpBlock.tryExecuteOnMain {
        val id = (getVarInValue("id") ?: (supervisorParams?.item?.id ?: ""))
        val oldData = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(id)
            ?: return@tryExecuteOnMain
        val label = getVarInValue("label")
        val placeholder = getVarInValue("placeholder")
        val allowClear = getVarInBoolValue("allow_clear")
        val requiredMark = getVarInBoolValue("required_mark")
        // The value is only converted with toInt, so an out-of-range debounce wraps instead of
        // failing.
        val debounce = getVarInIntValue("debounce")?.toInt()
        // The "value" input is parsed as a JSON string list for every element type, and malformed
        // JSON makes decodeFromString throw. This list feeds only mappedData, while item values
        // are rewritten further down from typed array inputs.
        val arrayValues: List<String>? = getVarInValue("value")
            ?.let { json.decodeFromString<List<String>?>(it) }
        val helper = getVarInValue("helper_text")
        val minValue = getVarInValue("min")
        val maxValue = getVarInValue("max")
        val minItems = getVarInValue("min_items")
        val maxItems = getVarInValue("max_items")

        val inputAppearance =
            getVarInJsonValue("input_appearance")
                ?.let { json.decodeFromJsonElement<BpsInputTextFonts>(it) }
                ?: BpsInputTextFonts()
        // The raw background and shadow JSON is kept separately from the decoded object. This lets
        // the mapping below pass null when the input is absent, instead of a default-built object.
        val backgroundJson = getVarInJsonValue("background")
        val background =
            backgroundJson
                ?.let { json.decodeFromJsonElement<BpsBackground>(it) }
                ?: BpsBackground()
        val size =
            getVarInJsonValue("size")
                ?.let { json.decodeFromJsonElement<BpsSize>(it) }
                ?: BpsSize()
        val shadowJson = getVarInJsonValue("shadow")
        val shadow =
            shadowJson
                ?.let { json.decodeFromJsonElement<BpsShadow>(it) }
                ?: BpsShadow()
        val margin = getVarInJsonValue("margin")
        val padding = getVarInJsonValue("padding")
        val border = getVarInJsonValue("border")

        // Width and height are always derived, falling back to a default BpsSize when no "size"
        // input is given.
        val widthSize = size.toBffWidthSize()
        val heightSize = size.toBffHeightSize()
        // Margin, padding and border stay null when their input is absent.
        val marginData = if (margin != null)
            json.decodeFromJsonElement<BpsMarginPadding>(margin).toList() else null
        val paddingData = if (padding != null)
            json.decodeFromJsonElement<BpsMarginPadding>(padding).toList() else null
        val borderData = if (border != null)
            json.decodeFromJsonElement<BpsBorder>(border).toBffBorder() else null

        // Absent inputs stay null here. How null fields are treated is decided by mergeAll at the
        // end of this block.
        val mappedData = BffInputArray(
            _label = label,
            _placeholder = placeholder,
            _helperText = helper,
            _allowClear = allowClear,
            _required = requiredMark,
            _debounce = debounce,
            _inputAppearance = inputAppearance.toBffInputTextFonts(),
            _width = widthSize,
            _height = heightSize,
            _padding = paddingData,
            _margin = marginData,
            _border = borderData,
            _shadow = if (shadowJson != null) shadow.toBffShadow() else null,
            _background = if (backgroundJson != null) background.toBffBackground() else null,
            _value = arrayValues,
            _minValue = minValue?.toFloatOrNull(),
            _maxValue = maxValue?.toFloatOrNull(),
            _minItems = minItems?.toIntOrNull(),
            _maxItems = maxItems?.toIntOrNull()
        )

        // For date picker arrays, the raw min and max strings are also kept, as minDate and
        // maxDate.
        if (BffTargetType.FORM_DATEPICKER_ARRAY_WIDGETS.contains(oldData.elementType)) {
            mappedData.minDate = minValue
            mappedData.maxDate = maxValue
        }

        UpdateCommonFileds(this, oldData)

        // Validation fields change only when their input is present.
        getVarInBoolValue("validate_icon")?.let {
            oldData.validateIcon.value = it
        }
        // The status is matched by jsonName, so missing or unknown text leaves the current status
        // unchanged.
        getVarInValue("validate_status")
            .let { data ->
                BpsInputValidateStatus.values().find { it.jsonName.equals(data) }
            }?.let {
                oldData.validateStatus.value = it
            }
        getVarInValue("validate_message")?.let {
            oldData.validateMessage.value = it
        }

        // Item values are replaced only when the typed array input for this element type is
        // present. Numbers are stored as strings, so 5 becomes "5" and 1.5 becomes "1.5". valuesId
        // is refilled from generateRandomUUID with the same count as the new values, so it is kept
        // the same length as values.
        when (oldData.elementType) {
            "ma-input-integer-array" -> {
                getVarInIntArrayValue("value")?.let { values ->
                    val itemValues = values.map { it.toString() }
                    oldData.values.clear()
                    oldData.values.addAll(itemValues)
                    oldData.valuesId.clear()
                    oldData.valuesId.addAll(generateRandomUUID(itemValues.size))
                }
            }
            "ma-input-float-array" -> {
                getVarInFloatArrayValue("value")?.let { values ->
                    val itemValues = values.map { it.toString() }
                    oldData.values.clear()
                    oldData.values.addAll(itemValues)
                    oldData.valuesId.clear()
                    oldData.valuesId.addAll(generateRandomUUID(itemValues.size))
                }
            }
            else -> {
                getVarInStringArrayValue("value")?.let { values ->
                    oldData.values.clear()
                    oldData.values.addAll(values)
                    oldData.valuesId.clear()
                    oldData.valuesId.addAll(generateRandomUUID(values.size))
                }
            }
        }

        // The log shows only the incoming partial data, not the merged result.
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS",
            "InputArray:${getVarInValue("id")}, widget=" +
                json.encodeToString(BffInputArray.serializer(), mappedData)
        )

        // Merging into a copy and then assigning it replaces the widget's value object instead of
        // mutating the instance it currently holds.
        val oldDataState = (oldData.widget.value as BffInputArray).copy()
        oldDataState.mergeAll(mappedData)
        oldData.widget.value = oldDataState
        // currentTime is set last, after the widget value and the item lists have been updated.
        oldData.currentTime.value = System.currentTimeMillis()
    }
    return bpBlock.nextBlock(bp)
}
