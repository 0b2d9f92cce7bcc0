/*
 * Two suspend blueprint blocks read and write the state of a select widget that is looked up by
 * key in the app's form widget registry. Each block gets its key from the "id" input, falling back
 * to the supervisor item id. It runs its body inside tryExecuteOnMain and then returns the next
 * block of bp. The get block copies the label, styling, options, selected value and validation
 * state into out variables. The update block sets validation, options and selection on the widget
 * directly, then merges a freshly built BffSelect into a copy of the current one and publishes it.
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
import io.appmaster.sdk.entity.widget.BffSelect
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

//
// SUPERVISOR API
//

suspend fun BffBPData.SelectBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {

        // If the key is empty or matches no registered widget, the body returns early and no
        // outputs are written.
        val widgetKey = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")

        val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey)
            ?: return@tryExecuteOnMain
        // The cast requires the registered widget's value to be a BffSelect.
        val select = widget.widget.value as BffSelect

        setVarOutValue("label", select.label)
        setVarOutValue("placeholder", select.placeholder)
        setVarOutValue("required_mark", widget.isRequired)
        val value = widget.selectedValue.value
        // With no current selection, the "value" output is not set at all.
        if (value != null) setVarOutValue("value", value)
        setVarOutJsonArrayValue("options", widget.widgetData.toList())

        setVarOutValue("allow_clear", select.allowClear)

        // Each style is converted to its Bps form and encoded with a nullable type parameter, so a
        // null conversion result becomes JSON null.
        setVarOutValue("margin", json.encodeToJsonElement<BpsMarginPadding?>(select.margin.toBpsMarginPadding()))
        setVarOutValue("padding", json.encodeToJsonElement<BpsMarginPadding?>(select.padding.toBpsMarginPadding()))
        setVarOutValue("border", json.encodeToJsonElement<BpsBorder?>(select.border.toBpsBorder()))
        setVarOutValue("shadow", json.encodeToJsonElement<BpsShadow?>(select.shadow.toBpsShadow()))
        setVarOutValue("background", json.encodeToJsonElement<BpsBackground?>(select.background.toBpsBackground()))

        GetCommonFileds(this, widget)

        setVarOutValue("validate_icon", widget.validateIcon.value)
        // The status is output as its string template text, while the update block matches input
        // against each status's jsonName.
        setVarOutValue("validate_status", "${widget.validateStatus.value}")
        setVarOutValue("validate_message", widget.validateMessage.value)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Select:" + bpBlock.funcName + ", value=${widget.value}, result=${json.encodeToString(select)}")
        }
    }

    // This runs after the guarded body whether or not a widget was found, so the blueprint always
    // moves on.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.SelectBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        val widgetKey = getVarInValue("id") ?: (supervisorParams?.item?.id ?: "")

        val widget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetKey)
            ?: return@tryExecuteOnMain

        val label = getVarInValue("label")
        val placeholder = getVarInValue("placeholder")
        val requiredMark = getVarInBoolValue("required_mark")

        val paramMargin = getVarInJsonValue("margin")
        val paramPadding = getVarInJsonValue("padding")
        val paramBorder = getVarInJsonValue("border")
        val paramSize = getVarInJsonValue("size")
        val paramShadow = getVarInJsonValue("shadow")
        val paramBackground = getVarInJsonValue("background")

        // A missing size, shadow or background input decodes to a default object, so the width is
        // always derived, even from a default BpsSize().
        val varSize =
            if (paramSize != null) json.decodeFromJsonElement<BpsSize>(
                paramSize
            ) else BpsSize()
        val varShadow =
            if (paramShadow != null) json.decodeFromJsonElement<BpsShadow>(
                paramShadow
            ) else BpsShadow()
        val varBackground =
            if (paramBackground != null) json.decodeFromJsonElement<BpsBackground>(
                paramBackground
            ) else BpsBackground()

        val bffWidth = varSize.toBffWidthSize()
        // Margin, padding, border, shadow and background stay null when their input is absent, so
        // the default shadow and background objects above are converted only when an input is
        // present.
        val bffMargin =
            if (paramMargin != null) json.decodeFromJsonElement<BpsMarginPadding>(
                paramMargin
            ).toList() else null
        val bffPadding =
            if (paramPadding != null) json.decodeFromJsonElement<BpsMarginPadding>(
                paramPadding
            ).toList() else null
        val bffBorder =
            if (paramBorder != null) json.decodeFromJsonElement<BpsBorder>(paramBorder)
                .toBffBorder() else null
        val bffShadow = if (paramShadow != null) varShadow.toBffShadow() else null
        val bffBackground =
            if (paramBackground != null) varBackground.toBffBackground() else null

        // newWidget holds only the requested changes and is never shown directly; it is merged
        // into a copy of the current select further down.
        val newWidget = BffSelect(
            _width = bffWidth,
            _margin = bffMargin,
            _padding = bffPadding,
            _border = bffBorder,
            _background = bffBackground,
            _shadow = bffShadow,
            _label = label,
            _placeholder = placeholder,
            _required = requiredMark
        )

        UpdateCommonFileds(this, widget)

        // Each validation field changes only when its input is present; a status string matching
        // no jsonName leaves the current status unchanged.
        val validateIcon = getVarInBoolValue("validate_icon")
        if (validateIcon != null) widget.validateIcon.value = validateIcon

        val validateStatus = getVarInValue("validate_status")
        val vValue = BpsInputValidateStatus.values().find { v -> v.jsonName == validateStatus }
        if (vValue != null) widget.validateStatus.value = vValue

        val validateMessage = getVarInValue("validate_message")
        if (validateMessage != null) widget.validateMessage.value = validateMessage

        val options = getVarInJsonArrayValue("options")
        if (options != null) {
            // The options list is replaced wholesale on the main dispatcher: inputs [A, B] leave
            // exactly [A, B]. Bumping currentTime then signals the change.
            withContext(Dispatchers.Main) {
                widget.widgetData.clear()
                widget.widgetData.addAll(options)

                widget.currentTime.value = System.currentTimeMillis()
            }
        }

        val varValue = getVarInJsonValue("value")
        if (varValue != null) {
            withContext(Dispatchers.Main) {
                // The selected value is stored as the raw JSON element taken from the input.
                widget.selectedValue.value = varValue
            }
        }

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Select:" + bpBlock.funcName + ", widget=${json.encodeToString(newWidget)}")
        }

        // Merging into a copy leaves the instance held in widget.widget untouched, and assigning
        // the new object plus a fresh currentTime publishes the update.
        val widgetNew = (widget.widget.value as BffSelect).copy()
        widgetNew.mergeAll(newWidget)

        widget.widget.value = widgetNew
        widget.currentTime.value = System.currentTimeMillis()
    }

    return bpBlock.nextBlock(bp)
}
