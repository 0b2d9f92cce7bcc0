/*
 * Two suspend blueprint block handlers read and write the properties of a checkbox form widget.
 * Both find the form item by the "id" input, falling back to the supervisor's item id and then to
 * an empty string. Both run their work inside tryExecuteOnMain on the block and skip it when the
 * app instance or form item is absent. The getter copies widget fields into output variables,
 * encoding structured ones such as margin, size and shadow as JSON through the shared json
 * instance. The updater decodes the same shapes from inputs into a partial BffCheckbox, merges it
 * into a copy of the current widget and stamps currentTime.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffCheckbox
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun CheckboxBlockGetProperties(bpData: BffBPData): BffBPBlock? {
    val bpBlock = bpData.bpBlock
    bpBlock.tryExecuteOnMain {
        var itemId = bpData.getVarInValue("id")
        if (itemId == null) {
            itemId = bpData.supervisorParams?.item?.id ?: ""
        }
        val instance = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val formItem = instance.getBffFormWidgetByWidgetKey(itemId) ?: return@tryExecuteOnMain
        // The cast assumes the widget under this key is a BffCheckbox; any other type throws
        // ClassCastException inside the tryExecuteOnMain block.
        val checkbox = formItem.widget.value as BffCheckbox

        bpData.setVarOutValue("label", checkbox.label)
        bpData.setVarOutValue("placeholder", checkbox.placeholder)
        bpData.setVarOutValue("helper_text", checkbox.helperText)
        bpData.setVarOutValue("required_mark", formItem.isRequired)
        bpData.setVarOutValue("disable", checkbox.disable)
        // The form value is held as a string, and toBooleanStrictOrNull accepts only exactly
        // "true" or "false", so "TRUE" or "1" yields null and the "value" output is left unset.
        formItem.value.value?.toBooleanStrictOrNull()?.let { bpData.setVarOutValue("value", it) }
        bpData.setVarOutValue("debounce", checkbox.debounce)

        bpData.setVarOutValue("margin", json.encodeToJsonElement(checkbox.margin.toBpsMarginPadding()))
        bpData.setVarOutValue("padding", json.encodeToJsonElement(checkbox.padding.toBpsMarginPadding()))
        bpData.setVarOutValue("border", json.encodeToJsonElement(checkbox.border.toBpsBorder()))
        bpData.setVarOutValue(
            "size",
            json.encodeToJsonElement(
                BpsSize(
                    checkbox.width.size,
                    checkbox.width.unit.toBpsUnit(),
                    checkbox.height.size,
                    checkbox.height.unit.toBpsUnit()
                )
            )
        )
        // The shadow may be null, so the nullable serializer is passed explicitly, and a null
        // shadow encodes as JsonNull.
        bpData.setVarOutValue("shadow", json.encodeToJsonElement(BpsShadow.serializer().nullable, checkbox.shadow.toBpsShadow()))
        bpData.setVarOutValue("background", json.encodeToJsonElement(checkbox.background.toBpsBackground()))

        bpData.GetCommonFileds(formItem)

        bpData.setVarOutValue("validate_icon", formItem.validateIcon.value)
        // The status is written with toString, while the updater matches incoming status strings
        // against each constant's jsonName.
        bpData.setVarOutValue("validate_status", formItem.validateStatus.value.toString())
        bpData.setVarOutValue("validate_message", formItem.validateMessage.value)

        if (CoreApplication.isShowLogcat()) {
            val msg = "Checkbox:${bpData.bpBlock.funcName}, " +
                    "value=${formItem.value.value}, " +
                    "result=${json.encodeToString(BffCheckbox.serializer(), checkbox)}"
            bpData.bpBlock.logcat("LOGS", msg)
        }
    }

    // The next block is returned whether or not the body above ran to completion.
    return bpData.bpBlock.nextBlock(bpData.bp)
}

suspend fun CheckboxBlockUpdateProperties(bpData: BffBPData): BffBPBlock? {
    val bpBlock = bpData.bpBlock
    bpBlock.tryExecuteOnMain {
        // This is the same fallback chain as in the getter, written as a single elvis expression.
        val itemId = bpData.getVarInValue("id") ?: bpData.supervisorParams?.item?.id ?: ""
        val instance = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val formItem = instance.getBffFormWidgetByWidgetKey(itemId) ?: return@tryExecuteOnMain

        val label = bpData.getVarInValue("label")
        val placeholder = bpData.getVarInValue("placeholder")
        val required_mark = bpData.getVarInBoolValue("required_mark")
        val disable = bpData.getVarInBoolValue("disable")
        val value = bpData.getVarInNamespaceValue("value")
        val marginJson = bpData.getVarInJsonValue("margin")
        val paddingJson = bpData.getVarInJsonValue("padding")
        val borderJson = bpData.getVarInJsonValue("border")
        val sizeJson = bpData.getVarInJsonValue("size")
        // When the size, shadow or background input is missing, a default instance is built. The
        // shadow and background defaults are never used, because the constructor receives null for
        // them below.
        val size = if (sizeJson != null) json.decodeFromJsonElement<BpsSize>(sizeJson) else BpsSize()
        val shadowJson = bpData.getVarInJsonValue("shadow")
        val shadow = if (shadowJson != null) json.decodeFromJsonElement<BpsShadow>(shadowJson) else BpsShadow()
        val backgroundJson = bpData.getVarInJsonValue("background")
        val background = if (backgroundJson != null) json.decodeFromJsonElement<BpsBackground>(backgroundJson) else BpsBackground()
        // The debounce is null when the input is missing and is otherwise narrowed to Int.
        val debounce = bpData.getVarInIntValue("debounce")?.toInt()
        val helper_text = bpData.getVarInValue("helper_text")

        val widthSize = size.toBffWidthSize()
        val heightSize = size.toBffHeightSize()
        // Margin, padding and border stay null when their input is absent, and they reach the
        // constructor as null.
        val margin = marginJson?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() }
        val padding = paddingJson?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() }
        val border = borderJson?.let { json.decodeFromJsonElement<BpsBorder>(it).toBffBorder() }

        // Shadow and background are only applied when they were passed in
        val newWidget = BffCheckbox(
            widthSize,
            heightSize,
            padding,
            margin,
            border,
            if (backgroundJson != null) background.toBffBackground() else null,
            if (shadowJson != null) shadow.toBffShadow() else null,
            debounce,
            label,
            placeholder,
            helper_text,
            value,
            _required = required_mark,
            _disable = disable
        )
        bpData.UpdateCommonFileds(formItem)

        val validate_icon = bpData.getVarInBoolValue("validate_icon")
        validate_icon?.let { formItem.validateIcon.value = it }
        val validate_status = bpData.getVarInValue("validate_status")
        // The incoming string is compared with each constant's jsonName. A name with no match
        // leaves validateStatus unchanged.
        validate_status?.let { status ->
            BpsInputValidateStatus.values().firstOrNull { it.jsonName == status }?.let { formItem.validateStatus.value = it }
        }
        val validate_message = bpData.getVarInValue("validate_message")
        validate_message?.let { formItem.validateMessage.value = it }

        // The stored form value is overwritten only when a "value" input was supplied.
        value?.let {
            formItem.value.value = it
        }
        if (CoreApplication.isShowLogcat()) {
            bpData.bpBlock.logcat("LOGS",
                "Checkbox:${bpData.bpBlock.funcName}, " +
                        "widget=${json.encodeToString(BffCheckbox.serializer(), newWidget)}"
            )
        }

        // This cast carries the same BffCheckbox assumption as the getter.
        val widget = formItem.widget.value as BffCheckbox

        // Merge the new properties into a copy of the current widget
        val newW = widget.copy()
        newW.mergeAll(newWidget)

        formItem.widget.value = newW
        // After the widget is replaced, currentTime is set to the wall-clock time in milliseconds.
        formItem.currentTime.value = System.currentTimeMillis()
    }
    return bpData.bpBlock.nextBlock(bpData.bp)

}
