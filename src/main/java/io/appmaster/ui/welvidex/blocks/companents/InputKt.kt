/*
 * Two block handlers let a flow read and change the properties of an input widget looked up by
 * key. Both take the key from the "id" input or, failing that, from the supervisor item's id. Both
 * run their body inside tryExecuteOnMain and return early when no widget matches the key. In every
 * case each handler still returns nextBlock(bpBlock, bp). The getter writes widget fields to
 * output variables, turning composite values into JSON elements. The updater decodes those same
 * JSON shapes into a partial BffInput and merges it into a copy of the widget.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsInputTextFonts
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Copies every property of the matched input into output variables; when no widget is found, no
 * outputs are set, yet the flow still advances to the next block.
 */
suspend fun BffBPData.InputBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        var key = getVarInValue("id")
        // Only a null "id" triggers the fallback: first the supervisor item's id, then "" when
        // that is missing too.
        if (key == null) {
            key = supervisorParams?.item?.id ?: ""
        }
        val w =
            CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(key)
                ?: return@tryExecuteOnMain
        // The cast assumes the widget stored under this key holds a BffInput; any other type
        // throws ClassCastException here.
        val input = w.widget.value as BffInput
        setVarOutValue("label", input.label)
        setVarOutValue("placeholder", input.placeholder)
        setVarOutValue("helper_text", input.helperText)
        setVarOutValue("allow_clear", input.allowClear)
        setVarOutValue("required_mark", w.isRequired)
        setVarOutValue("debounce", input.debounce)
        setVarOutValue("disable", input.disable)
        setVarOutValue("lines", input.lines)
        setVarOutValue("margin", json.encodeToJsonElement(input.margin.toBpsMarginPadding()))
        setVarOutValue("padding", json.encodeToJsonElement(input.padding.toBpsMarginPadding()))
        val pBorder = input.border.toBpsBorder()
        setVarOutValue("border", json.encodeToJsonElement(pBorder))
        val valueTmp = w.value.value
        // The value output is written only when the widget's current value is non-null.
        if (valueTmp != null) {
            setVarOutValue("value", valueTmp)
        }
        val pFonts: BpsInputTextFonts = input.inputAppearance.toBpsInputTextFonts()
        setVarOutValue("input_appearance", json.encodeToJsonElement(pFonts))
        val pBg: BpsBackground = input.background.toBpsBackground()
        setVarOutValue("background", json.encodeToJsonElement(pBg))
        // Width and height, with their units converted, are packed into one BpsSize, the same
        // shape the update handler decodes from "size".
        val size = BpsSize(
            input.width.size,
            input.width.unit.toBpsUnit(),
            input.height.size,
            input.height.unit.toBpsUnit()
        )
        setVarOutValue("size", json.encodeToJsonElement(size))
        GetCommonFileds(w)
        setVarOutValue("validate_icon", w.validateIcon.value)
        // The validation status is written as the enum's toString result.
        setVarOutValue("validate_status", w.validateStatus.value.toString())
        setVarOutValue("validate_message", w.validateMessage.value)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Input:${bpBlock.funcName}, value=${w.value.value}, result=${
                    json.encodeToString(
                        input
                    )
                }"
            )
        }
    }
    return nextBlock(bpBlock, bp)
}

/**
 * Collects whichever inputs are present into a partial BffInput and merges it over a copy of the
 * current widget.
 */
suspend fun BffBPData.InputBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        var key = getVarInValue("id")
        if (key == null) {
            key = supervisorParams?.item?.id ?: ""
        }
        val w =
            CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(key) ?: return@tryExecuteOnMain
        val label = getVarInValue("label")
        val placeholder = getVarInValue("placeholder")
        val allowClear = getVarInBoolValue("allow_clear")
        val required = getVarInBoolValue("required_mark")
        val debounce = getVarInIntValue("debounce")?.toInt()
        val disabled = getVarInBoolValue("disable")
        val lines = getVarInIntValue("lines")?.toInt()
        val pMargin = getVarInJsonValue("margin")
        val pPadding: JsonElement? = getVarInJsonValue("padding")
        val pBorder: JsonElement? = getVarInJsonValue("border")
        val pSize: JsonElement? = getVarInJsonValue("size")
        // Size and input appearance fall back to default objects when absent, so update always
        // carries them, whereas padding, margin, border and background stay null when their inputs
        // are missing.
        val size = if (pSize != null) json.decodeFromJsonElement<BpsSize>(pSize) else BpsSize()
        val value = getVarInValue("value")
        val helperText = getVarInValue("helper_text")
        val pFonts: JsonElement? = getVarInJsonValue("input_appearance")
        val inputAppearance =
            if (pFonts != null) json.decodeFromJsonElement<BpsInputTextFonts>(pFonts) else BpsInputTextFonts()
        val pBg: JsonElement? = getVarInJsonValue("background")
        val pBgBack =
            if (pBg != null) json.decodeFromJsonElement<BpsBackground>(pBg) else BpsBackground()
        val update = BffInput(
            _width = size.toBffWidthSize(),
            _height = size.toBffHeightSize(),
            _padding = if (pPadding != null) json.decodeFromJsonElement<BpsMarginPadding>(pPadding).toList() else null,
            _margin = if (pMargin != null) json.decodeFromJsonElement<BpsMarginPadding>(pMargin).toList() else null,
            _border = if (pBorder != null) json.decodeFromJsonElement<BpsBorder>(pBorder)
                .toBffBorder() else null,
            _inputAppearance = inputAppearance.toBffInputTextFonts(),
            _background = if (pBg != null) pBgBack.toBffBackground() else null,
            _label = label,
            _placeholder = placeholder,
            _helperText = helperText,
            _allowClear = allowClear,
            _required = required,
            _disable = disabled,
            _debounce = debounce,
            _lines = lines,
            _value = value
        )
        UpdateCommonFileds(w)
        val tmpValidateIcon = getVarInBoolValue("validate_icon")
        if (tmpValidateIcon != null) {
            w.validateIcon.value = tmpValidateIcon
        }
        val tmpValidateStatus = getVarInValue("validate_status")
        // The status string is compared with each enum entry's jsonName; a missing or unmatched
        // name leaves the current status as it is.
        val validateStatus =
            BpsInputValidateStatus.values().firstOrNull { it.jsonName == tmpValidateStatus }
        if (validateStatus != null) {
            w.validateStatus.value = validateStatus
        }
        val tmpValidateMessage = getVarInValue("validate_message")
        if (tmpValidateMessage != null) {
            w.validateMessage.value = tmpValidateMessage
        }
        // A supplied value goes both into update and directly into the widget's observable value.
        if (value != null) {
            w.value.value = value
        }
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "Input:${bpBlock.funcName}, value=${value}, widget=${
                    json.encodeToString(
                        update
                    )
                }"
            )
        }

        // Merging works on the copy, and the result is then assigned as the widget, rather than
        // the current instance being changed in place.
        val current = w.widget.value as BffInput
        val merged = current.copy()
        merged.mergeAll(update)
        w.widget.value = merged
        // The wall-clock time is stamped after the new widget is assigned.
        w.currentTime.value = System.currentTimeMillis()
    }
    return nextBlock(bpBlock, bp)
}
