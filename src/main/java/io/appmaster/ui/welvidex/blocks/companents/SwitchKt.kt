/*
 * Two blueprint block handlers for a switch form widget: one reads the widget's properties into
 * output variables, and the other writes input variables back onto it. Both find the widget by key
 * inside tryExecuteOnMain, and both leave the lambda early when no widget matches. The read path
 * puts plain fields out as is and encodes the layout fields (margin, padding, border, size,
 * shadow, background) as JSON elements. The update path decodes those same JSON shapes and merges
 * a partial BffSwitch into a copy of the current one.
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
import io.appmaster.sdk.entity.widget.BffSwitch
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.SwitchBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The key comes from the "id" input first, then the supervisor item's id, and falls back
        // to an empty string when neither is set.
        val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain
        // This cast needs the keyed widget to hold a BffSwitch.
        val bffSwitch = widget.widget.value as BffSwitch

        setVarOutValue("label", bffSwitch.label)
        setVarOutValue("placeholder", bffSwitch.placeholder)
        setVarOutValue("helper_text", bffSwitch.helperText)
        setVarOutValue("required_mark", widget.isRequired)
        setVarOutValue("disable", bffSwitch.disable)
        val value = widget.value.value
        // The stored value is text, and only an exact "true" or "false" parses, so "True" or "1"
        // give null and no "value" output is set.
        value?.toBooleanStrictOrNull()?.let { b ->
            setVarOutValue("value", b)
        }

        setVarOutValue("debounce", bffSwitch.debounce)

        setVarOutValue("margin", json.encodeToJsonElement(bffSwitch.margin.toBpsMarginPadding()))
        setVarOutValue("padding", json.encodeToJsonElement(bffSwitch.padding.toBpsMarginPadding()))
        setVarOutValue("border", json.encodeToJsonElement(bffSwitch.border.toBpsBorder()))
        setVarOutValue(
            "size",
            json.encodeToJsonElement(BpsSize(bffSwitch.width.size, bffSwitch.width.unit.toBpsUnit(), bffSwitch.height.size, bffSwitch.height.unit.toBpsUnit()))
        )
        // The nullable serializer lets a missing shadow encode as JSON null instead of needing an
        // object.
        setVarOutValue("shadow", json.encodeToJsonElement(BpsShadow.serializer().nullable, bffSwitch.shadow.toBpsShadow()))
        setVarOutValue("background", json.encodeToJsonElement(bffSwitch.background.toBpsBackground()))

        GetCommonFileds(widget)

        setVarOutValue("validate_icon", widget.validateIcon.value)
        setVarOutValue("validate_status", widget.validateStatus.value.toString())
        setVarOutValue("validate_message", widget.validateMessage.value)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Switch:" + buildString {
                append(bpBlock.funcName)
                append(", value=").append(widget.value.value)
                append(", result=").append(json.encodeToString(BffSwitch.serializer(), bffSwitch))
            }
            )
        }
    }
    // The next block is returned even when the lambda stopped early because no widget was found.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.SwitchBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey) ?: return@tryExecuteOnMain

        val label = getVarInValue("label")
        val placeholder = getVarInValue("placeholder")
        val required = getVarInBoolValue("required_mark")
        val disable = getVarInBoolValue("disable")
        val value = getVarInValue("value")

        val marginVar = getVarInJsonValue("margin")
        val paddingVar = getVarInJsonValue("padding")
        val borderVar = getVarInJsonValue("border")
        // Size falls back to a default BpsSize, so width and height are always passed to the
        // update, unlike the other layout fields, which stay null when their input is absent.
        val size = getVarInJsonValue("size")?.let { json.decodeFromJsonElement(BpsSize.serializer(), it) } ?: BpsSize()
        val shadowVar = getVarInJsonValue("shadow")
        // The default shadow here is only used when a shadow input exists; see the null check in
        // the update below.
        val shadow = shadowVar?.let { json.decodeFromJsonElement(BpsShadow.serializer(), it) } ?: BpsShadow()
        val backgroundVar = getVarInJsonValue("background")
        val background = backgroundVar?.let { json.decodeFromJsonElement(BpsBackground.serializer(), it) } ?: BpsBackground()
        val debounce = getVarInIntValue("debounce")?.toInt()
        val helperText = getVarInValue("helper_text")

        // Every field whose input was not provided stays null in this partial switch, so the
        // update records only what the caller supplied.
        val update = BffSwitch(
            _width = size.toBffWidthSize(),
            _height = size.toBffHeightSize(),
            _padding = paddingVar?.let { b -> json.decodeFromJsonElement(BpsMarginPadding.serializer(), b).toList() },
            _margin = marginVar?.let { b -> json.decodeFromJsonElement(BpsMarginPadding.serializer(), b).toList() },
            _border = borderVar?.let { b -> json.decodeFromJsonElement(BpsBorder.serializer(), b).toBffBorder() },
            _background = if (backgroundVar != null) background.toBffBackground() else null,
            _shadow = if (shadowVar != null) shadow.toBffShadow() else null,
            _debounce = debounce,
            _label = label,
            _placeholder = placeholder,
            _helperText = helperText,
            _value = value,
            _required = required,
            _disable = disable
        )
        UpdateCommonFileds(widget)
        getVarInBoolValue("validate_icon")?.let { b -> widget.validateIcon.value = b }
        // Only apply a status whose json name matches the input
        val validateStatus = getVarInValue("validate_status")
        // A null or unrecognised status name finds no match and leaves the current status
        // unchanged.
        BpsInputValidateStatus.values().firstOrNull { it.jsonName == validateStatus }?.let { s -> widget.validateStatus.value = s }
        getVarInValue("validate_message")?.let { p -> widget.validateMessage.value = p }

        // The namespace "value" goes straight onto the widget state, separately from the "value"
        // stored in the update.
        getVarInNamespaceValue("value")?.let { b ->
            widget.value.value = b
        }

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Switch:" + buildString {
                append(bpBlock.funcName).append(", widget=").append(json.encodeToString(BffSwitch.serializer(), update))
            }
            )
        }

        // The current switch is copied, the update is merged into that copy, and the merged copy
        // replaces the stored switch.
        widget.widget.value = (widget.widget.value as BffSwitch).copy().apply { mergeAll(update) }
        // Each successful update stamps the widget with the current time in milliseconds.
        widget.currentTime.value = System.currentTimeMillis()
    }
    // As with the read path, the next block follows whether or not a widget was updated.
    return bpBlock.nextBlock(bp)
}
