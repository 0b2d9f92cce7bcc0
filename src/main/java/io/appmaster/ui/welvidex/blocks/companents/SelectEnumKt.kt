/*
 * Two suspend handlers for a business-process block read and write the state of a select-enum form
 * widget. Each takes the widget key from the "id" input, falling back to the supervisor item's id,
 * and resolves the form widget through CoreApplication. If no widget is found, the body returns
 * early but the block still advances. The getter publishes label, placeholder, required flag,
 * value, JSON styling and validation state as output variables. The updater decodes the same
 * inputs into a partial BffSelectEnum and merges it into a copy of the current widget.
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
import io.appmaster.sdk.entity.widget.BffEnumValue
import io.appmaster.sdk.entity.widget.BffSelectEnum
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.decodeFromJsonElement

suspend fun BffBPData.SelectEnumBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val bffFormWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey)
            ?: return@tryExecuteOnMain
        // The cast assumes the key names a select-enum widget.
        val widget = bffFormWidget.widget.value as BffSelectEnum
        setVarOutValue("label", widget.label)
        setVarOutValue("placeholder", widget.placeholder)
        setVarOutValue("required_mark", bffFormWidget.isRequired)
        // The form value is held as a string and is output only when it parses as a Long, so "3"
        // gives 3, while null or "abc" leaves "value" unset.
        bffFormWidget.value.value?.toLongOrNull()?.let { setVarOutIntValue("value", it) }
        setVarOutValue("allow_clear", widget.allowClear)
        // The nullable serializer lets a null conversion result be written as JSON null instead of
        // failing.
        setVarOutValue("margin", json.encodeToJsonElement(BpsMarginPadding.serializer().nullable, widget.margin.toBpsMarginPadding()))
        setVarOutValue("padding", json.encodeToJsonElement(BpsMarginPadding.serializer().nullable, widget.padding.toBpsMarginPadding()))
        setVarOutValue("border", json.encodeToJsonElement(BpsBorder.serializer().nullable, widget.border.toBpsBorder()))
        setVarOutValue("shadow", json.encodeToJsonElement(BpsShadow.serializer().nullable, widget.shadow.toBpsShadow()))
        setVarOutValue("background", json.encodeToJsonElement(BpsBackground.serializer().nullable, widget.background.toBpsBackground()))
        GetCommonFileds(bffFormWidget)
        setVarOutValue("validate_icon", bffFormWidget.validateIcon.value)
        setVarOutValue("validate_status", bffFormWidget.validateStatus.value.toString())
        setVarOutValue("validate_message", bffFormWidget.validateMessage.value)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "SelectEnum:${bpBlock.funcName}, value=${bffFormWidget.value.value}, result=${json.encodeToString(BffSelectEnum.serializer(), widget)}")
        }
    }
    // The next block is returned even when the widget lookup returned early.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.SelectEnumBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val widgetKey = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        val bffFormWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey)
            ?: return@tryExecuteOnMain
        val label = getVarInValue("label")
        val placeholder = getVarInValue("placeholder")
        val requiredMark = getVarInBoolValue("required_mark")
        // The integer input is stored as a string to match the form value, and toIntOrNull turns
        // it back into a number for the enum value.
        val value = getVarInIntValue("value")?.toString()
        val margin = getVarInJsonValue("margin")
        val padding = getVarInJsonValue("padding")
        val border = getVarInJsonValue("border")
        // Size always falls back to a default BpsSize, so the width is always set, unlike margin,
        // padding and border, which stay null when absent.
        val size = getVarInJsonValue("size")?.let { json.decodeFromJsonElement<BpsSize>(it) } ?: BpsSize()
        val shadowJson = getVarInJsonValue("shadow")
        // The widget below checks shadowJson and passes null when the input is absent, so this
        // default is not used then; background follows the same rule.
        val shadow = shadowJson?.let { json.decodeFromJsonElement<BpsShadow>(it) } ?: BpsShadow()
        val backgroundJson = getVarInJsonValue("background")
        val background = backgroundJson?.let { json.decodeFromJsonElement<BpsBackground>(it) } ?: BpsBackground()
        val widget = BffSelectEnum(_width = size.toBffWidthSize(),
            _margin = margin?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() },
            _padding = padding?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() },
            _border = border?.let { json.decodeFromJsonElement<BpsBorder>(it).toBffBorder() },
            _shadow = if (shadowJson != null) shadow.toBffShadow() else null,
            _background = if (backgroundJson != null) background.toBffBackground() else null,
            _label = label,
            _placeholder = placeholder,
            _value = BffEnumValue(_value = value?.toIntOrNull()),
            _required = requiredMark)
        // The form value is overwritten even when the "value" input is absent, which sets it to
        // null.
        bffFormWidget.value.value = value
        UpdateCommonFileds(bffFormWidget)
        getVarInBoolValue("validate_icon")?.let { bffFormWidget.validateIcon.value = it }
        val validateStatus = getVarInValue("validate_status")
        // The status is matched by jsonName, so an absent or unknown name leaves the current
        // status unchanged.
        BpsInputValidateStatus.values().find { t -> t.jsonName == validateStatus }?.let { status ->
            bffFormWidget.validateStatus.value = status
        }
        getVarInValue("validate_message")?.let { bffFormWidget.validateMessage.value = it }
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "SelectEnum:${bpBlock.funcName}, widget=${json.encodeToString(BffSelectEnum.serializer(), widget)}")
        }
        // The current widget is copied and the partial widget merged into the copy, which is then
        // assigned as a new instance.
        bffFormWidget.widget.value = (bffFormWidget.widget.value as BffSelectEnum).copy().also {
            it.mergeAll(widget)
        }
        // The timestamp is written last, after every other field has been set.
        bffFormWidget.currentTime.value = System.currentTimeMillis()
    }
    return bpBlock.nextBlock(bp)
}
