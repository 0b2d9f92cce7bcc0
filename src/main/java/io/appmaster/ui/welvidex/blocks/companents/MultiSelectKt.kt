/*
 * Two suspend extension functions on BffBPData implement blueprint blocks that read and write the
 * properties of a multi-select form widget. Each one takes the widget key from the "id" input, or
 * else from the supervisor item's id, and looks the widget up through CoreApplication. It then
 * runs its body through tryExecuteOnMain and leaves the body early when no widget matches. The
 * getter copies widget fields into output variables and JSON-encodes the style objects. The
 * updater builds a partial BffMultiSelect from the inputs, merges it into a copy of the current
 * widget, and replaces the widget state. Both return bpBlock.nextBlock(bp) afterwards, including
 * when the lookup found nothing.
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
import io.appmaster.sdk.entity.widget.BffMultiSelect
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

suspend fun BffBPData.MultiSelectBlockGetProperties(): BffBPBlock? {
    val self = this
    tryExecuteOnMain(bpBlock) {
        val widgetId = self.getVarInValue("id") ?: self.supervisorParams?.item?.id ?: ""
        val widget =
            CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain
        // The stored widget value must be a BffMultiSelect, otherwise this cast throws.
        val multiSelectWidget = widget.widget.value as BffMultiSelect
        self.setVarOutValue("label", multiSelectWidget.label)
        self.setVarOutValue("placeholder", multiSelectWidget.placeholder)
        self.setVarOutValue("required_mark", widget.isRequired)
        // Null entries are dropped from the selection before it is written as a JSON array.
        self.setVarOutJsonArrayValue("value", widget.selectedValues.filterNotNull())
        self.setVarOutValue("allow_clear", multiSelectWidget.allowClear)

        val margin = multiSelectWidget.margin.toBpsMarginPadding()
        self.setVarOutValue("margin", json.encodeToJsonElement(margin))
        val padding = multiSelectWidget.padding.toBpsMarginPadding()
        self.setVarOutValue("padding", json.encodeToJsonElement(padding))
        self.setVarOutValue("border", json.encodeToJsonElement(multiSelectWidget.border.toBpsBorder()))
        // The explicit nullable type argument BpsShadow? selects the nullable serializer, so a
        // null shadow encodes as JSON null.
        self.setVarOutValue(
            "shadow",
            json.encodeToJsonElement<BpsShadow?>(multiSelectWidget.shadow.toBpsShadow())
        )
        self.setVarOutValue("background", json.encodeToJsonElement(multiSelectWidget.background.toBpsBackground()))

        GetCommonFileds(self, widget)

        self.setVarOutValue("validate_icon", widget.validateIcon.value)
        self.setVarOutValue("validate_status", widget.validateStatus.value.toString())
        self.setVarOutValue("validate_message", widget.validateMessage.value)

        // Logging is gated on the logcat flag, so the extra encoding work only happens when
        // logging is enabled.
        if (CoreApplication.isShowLogcat()) {
            self.bpBlock.logcat("LOGS",
                "MultiSelect:${self.bpBlock.funcName}, values=${
                    json.encodeToString(
                        widget.values.map { it.toInt() }
                    )
                }, " + "result=${json.encodeToString(multiSelectWidget)}"
            )
        }
    }
    // The next block is taken after the body, whether or not the widget was found.
    return self.bpBlock.nextBlock(self.bp)
}

suspend fun BffBPData.MultiSelectBlockUpdateProperties(): BffBPBlock? {
    val self = this
    tryExecuteOnMain(bpBlock) {
        val widgetId = self.getVarInValue("id") ?: self.supervisorParams?.item?.id ?: ""
        val widget =
            CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId) ?: return@tryExecuteOnMain

        val label = self.getVarInValue("label")
        val placeholder = self.getVarInValue("placeholder")
        val required = self.getVarInBoolValue("required_mark")
        val options = self.getVarInJsonArrayValue("value")
        val marginElement = self.getVarInJsonValue("margin")
        val paddingElement = self.getVarInJsonValue("padding")
        val borderElement = self.getVarInJsonValue("border")
        val sizeElement = self.getVarInJsonValue("size")
        // A missing size falls back to BpsSize(), so a width is always computed and passed to the
        // partial widget even when no size input is given.
        val sizeOut = sizeElement?.let { json.decodeFromJsonElement<BpsSize>(it) }
            ?: BpsSize()
        val shadowElement = self.getVarInJsonValue("shadow")
        // The default BpsShadow here is only used when the element is present, because the
        // conversion below runs only when shadowElement is non-null.
        val shadowOut = shadowElement?.let { json.decodeFromJsonElement<BpsShadow>(it) }
            ?: BpsShadow()
        val backgroundElement = self.getVarInJsonValue("background")
        val backgroundOut = backgroundElement?.let { json.decodeFromJsonElement<BpsBackground>(it) }
            ?: BpsBackground()

        val options0 = options?.toMutableList()
        val width = sizeOut.toBffWidthSize()
        // Margin, padding, border, shadow and background stay null when their input is absent, and
        // they are handed to mergeAll as null.
        val m = marginElement?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() }
        val p = paddingElement?.let { json.decodeFromJsonElement<BpsMarginPadding>(it).toList() }
        val b = borderElement?.let { json.decodeFromJsonElement<BpsBorder>(it).toBffBorder() }
        val s = shadowElement?.let { shadowOut.toBffShadow() }
        val bg = backgroundElement?.let { backgroundOut.toBffBackground() }
        // The "value" input is used twice: as _options of this partial widget and, further down,
        // as the new selection list.
        val multisel = BffMultiSelect(
            _width = width, _margin = m, _padding = p, _border = b,
            _background = bg, _shadow = s, _label = label, _placeholder = placeholder, _options = options0,
            _required = required, _allowClear = self.getVarInBoolValue("allow_clear")
        )
        UpdateCommonFileds(self, widget)

        val iconValue = self.getVarInBoolValue("validate_icon")
        if (iconValue != null) {
            widget.validateIcon.value = iconValue
        }
        val statusValue = self.getVarInValue("validate_status")
        // The status string is matched against each enum constant's jsonName, so a missing or
        // unknown status leaves the current status unchanged.
        val jsonNameOf = BpsInputValidateStatus::jsonName
        val anyTypeStatus =
            BpsInputValidateStatus.values().firstOrNull { jsonNameOf(it) == statusValue }
        if (anyTypeStatus != null) {
            widget.validateStatus.value = anyTypeStatus
        }
        val messageValue = self.getVarInValue("validate_message")
        if (messageValue != null) {
            widget.validateMessage.value = messageValue
        }

        // A present "options" input replaces widgetData wholesale on the Main dispatcher, while an
        // absent one keeps the existing data.
        val optionsArray = self.getVarInJsonArrayValue("options")
        if (optionsArray != null) {
            withContext(Dispatchers.Main) {
                widget.widgetData.clear()
                widget.widgetData.addAll(optionsArray)
            }
        }

        if (CoreApplication.isShowLogcat()) {
            self.bpBlock.logcat("LOGS",
                "MultiSelect:${self.bpBlock.funcName}, widget=${json.encodeToString(multisel)}"
            )
        }
        // The merge is done on a copy, so the instance held in widget.widget is not modified in
        // place before the reassignment below.
        var newWidget = widget.widget.value as BffMultiSelect
        newWidget = newWidget.copy()
        newWidget.mergeAll(multisel)
        // The selection is cleared and refilled on the Main dispatcher only when "value" was
        // supplied. An empty array therefore clears all selections.
        if (options != null) {
            withContext(Dispatchers.Main) {
                widget.selectedValues.clear()
                widget.selectedValues.addAll(options)
            }
        }
        widget.widget.value = newWidget

        // currentTime is stamped with the wall-clock milliseconds after every successful update.
        widget.currentTime.value = System.currentTimeMillis()
    }
    return self.bpBlock.nextBlock(self.bp)
}
