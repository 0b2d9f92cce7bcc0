/*
 * Two suspend extension blocks on BffBPData read and write the properties of a multi-select enum
 * form widget. Each one resolves the widget key from the "id" input, falling back to the
 * supervisor item's id, looks the widget up through CoreApplication, and runs its body inside
 * tryExecuteOnMain. The getter copies widget fields, the parsed selected values and the validation
 * state into output variables. The updater builds a partial BffMultiSelectEnum from the inputs,
 * writes validation and selection state directly, and then merges the partial item into a copy of
 * the current widget. Both return nextBlock once the body finishes, including when the application
 * or the widget is missing and the body stops early.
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
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

internal suspend inline fun BffBPData.MultiSelectEnumBlockGetProperties(): BffBPBlock? {
    val bp = this
    bpBlock.tryExecuteOnMain {
        // If neither the "id" input nor the supervisor item gives an id, the empty string is used
        // as the lookup key.
        val id = bp.getVarInValue("id") ?: bp.supervisorParams?.item?.id ?: ""
        val app = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val componentClo = app.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
        // The stored widget must be a BffMultiSelectEnum, because any other type makes this cast
        // throw.
        val component = componentClo.widget.value as BffMultiSelectEnum
        bp.setVarOutValue("label", component.label)
        bp.setVarOutValue("placeholder", component.placeholder)
        bp.setVarOutValue("required_mark", componentClo.isRequired)
        // Only values that parse as Long are output, so ["3", "x", "7"] becomes [3, 7].
        val tempValues = componentClo.values.map { it.toLongOrNull() }.filterNotNull()
        bp.setVarOutIntArrayValue("value", tempValues.map { it })
        bp.setVarOutJsonArrayValue("options", componentClo.widgetData.toList())
        bp.setVarOutValue("allow_clear", component.allowClear)
        // Each styling value is converted to its Bps form and encoded as nullable JSON, so a null
        // conversion result is written as a JSON null.
        bp.setVarOutValue("margin", json.encodeToJsonElement(BpsMarginPadding.serializer().nullable, component.margin.toBpsMarginPadding()))
        bp.setVarOutValue("padding", json.encodeToJsonElement(BpsMarginPadding.serializer().nullable, component.padding.toBpsMarginPadding()))
        bp.setVarOutValue("border", json.encodeToJsonElement(BpsBorder.serializer().nullable, component.border.toBpsBorder()))
        bp.setVarOutValue("shadow", json.encodeToJsonElement(BpsShadow.serializer().nullable, component.shadow.toBpsShadow()))
        bp.setVarOutValue("background", json.encodeToJsonElement(BpsBackground.serializer().nullable, component.background.toBpsBackground()))
        // Shared widget fields are written by GetCommonFileds between the styling and validation
        // outputs.
        bp.GetCommonFileds(componentClo)
        bp.setVarOutValue("validate_icon", componentClo.validateIcon.value)
        bp.setVarOutValue("validate_status", componentClo.validateStatus.value.toString())
        bp.setVarOutValue("validate_message", componentClo.validateMessage.value)
        // The log line is built and written only when CoreApplication enables logcat output.
        if (CoreApplication.isShowLogcat()) bp.bpBlock.logcat("LOGS", "MultiSelectEnum:${bp.bpBlock.funcName}, values=${json.encodeToString(ListSerializer(Int.serializer()), componentClo.values.map { it.toInt() })}, result=${json.encodeToString(BffMultiSelectEnum.serializer(), component)}")
    }
    return bpBlock.nextBlock(this.bp)
}

internal suspend inline fun BffBPData.MultiSelectEnumBlockUpdateProperties(): BffBPBlock? {
    val bp = this
    bpBlock.tryExecuteOnMain {
        val id = bp.getVarInValue("id") ?: bp.supervisorParams?.item?.id ?: ""
        val app = CoreApplication.INSTANCE ?: return@tryExecuteOnMain
        val componentClo = app.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

        val label = bp.getVarInValue("label")
        val placeholder = bp.getVarInValue("placeholder")
        val requiredMark = bp.getVarInBoolValue("required_mark")
        val margin = bp.getVarInJsonValue("margin")
        val padding = bp.getVarInJsonValue("padding")
        val borderItem = bp.getVarInJsonValue("border")
        // When no "size" input is given, a default BpsSize is decoded into the width, so _width is
        // never null in tempItem.
        val widthSize = bp.getVarInJsonValue("size")?.let {
            return@let json.decodeFromJsonElement(BpsSize.serializer(), it)
        }?: BpsSize()
        val shadowJson = bp.getVarInJsonValue("shadow")
        val shadowItem = shadowJson?.let {
            return@let json.decodeFromJsonElement(BpsShadow.serializer(), it)
        }?: BpsShadow()
        val backGroundJson = bp.getVarInJsonValue("background")
        val backGroundItem = backGroundJson?.let {
            return@let json.decodeFromJsonElement(BpsBackground.serializer(),it)
        }?: BpsBackground()
        // Each input that is absent becomes null in this partial item, and only the widget fields
        // listed here can change.
        val tempItem = BffMultiSelectEnum(
            _width = widthSize.toBffWidthSize(),
            _margin = margin?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList() },
            _padding = padding?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList() },
            _border = borderItem?.let { json.decodeFromJsonElement(BpsBorder.serializer(),it).toBffBorder() },
            _shadow = if(shadowJson!=null){ shadowItem.toBffShadow()}else null,
            _background = if(backGroundJson!=null){ backGroundItem.toBffBackground()}else null,
            _label = label,
            _placeholder = placeholder,
            _required = requiredMark,
        )

        // Shared fields are updated on componentClo before the widget-specific state below.
        bp.UpdateCommonFileds(componentClo)
        bp.getVarInBoolValue("validate_icon")?.let { componentClo.validateIcon.value = it }
        // The status text must equal a jsonName of BpsInputValidateStatus; text that matches none
        // is ignored and leaves the status unchanged.
        bp.getVarInValue("validate_status")?.let { status ->
            BpsInputValidateStatus.values().firstOrNull { it.jsonName == status }?.let {
                componentClo.validateStatus.value = it
            }
        }
        bp.getVarInValue("validate_message")?.let { componentClo.validateMessage.value = it }
        // The whole selection is replaced, not appended. The clear, the addAll and the timestamp
        // run together on the Main dispatcher.
        bp.getVarInJsonArrayValue("value")?.let{
            withContext(Dispatchers.Main){
            componentClo.selectedValues.clear()
            componentClo.selectedValues.addAll(it)
            componentClo.currentTime.value = System.currentTimeMillis()}
        }
        if (CoreApplication.isShowLogcat()) bp.bpBlock.logcat("LOGS", "MultiSelectEnum:${bp.bpBlock.funcName}, widget=${json.encodeToString(BffMultiSelectEnum.serializer(), tempItem)}")
        ((componentClo.widget.value as BffMultiSelectEnum).copy().apply { mergeAll(tempItem) }).apply {
            componentClo.widget.value = this
            componentClo.currentTime.value = System.currentTimeMillis()
        }
    }
    return bpBlock.nextBlock(this.bp)
}
