/*
 * Provides two blueprint block handlers for a range-slider form widget. One copies the widget's
 * current properties into output variables. The other builds a partial widget from input variables
 * and merges it into the stored one. Both find the form item by the "id" input, falling back to
 * the supervisor item's id, and run their body through tryExecuteOnMain. Both return the
 * blueprint's next block, even when no matching item is found.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.widget.BffRangeSlider
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.Json

/**
 * Publishes the stored slider's display, range, value and validation state as output variables for
 * later blocks.
 */
suspend fun BffBPData.RangeSliderBlockGetProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        var id = getVarInValue("id")
        if (id == null) id = supervisorParams?.item?.id ?: ""
        // When no widget matches the key, the body exits without setting outputs, and the handler
        // still advances.
        val item = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain
        val widget = item.widget.value as BffRangeSlider

        // Выставляем переменные
        setVarOutValue("label", widget.label)
        setVarOutValue("placeholder", widget.placeholder)
        setVarOutValue("required_mark", item.isRequired)
        setVarOutValue("disable", widget.disable)
        setVarOutValue("active_track_color", widget.activeTrackColor)
        setVarOutValue("inactive_track_color", widget.inactiveTrackColor)
        setVarOutValue("thumb_color", widget.thumbColor)

        GetCommonFileds(item)

        // Integer sliders output min, max and value as integers, and other element types output
        // doubles. For example, a stored "3" becomes 3 or 3.0, and a stored value that fails to
        // parse leaves "value" unset.
        if (item.elementType == "ma-slider-integer") {
            setVarOutValue("max", widget.maxValue)
            setVarOutValue("min", widget.minValue)
            item.value.value?.toIntOrNull()?.let {
                setVarOutValue("value", it)
            }
        } else {
            setVarOutValue("max", widget.maxValue.toDouble())
            setVarOutValue("min", widget.minValue.toDouble())
            item.value.value?.toDoubleOrNull()?.let {
                setVarOutValue("value", it)
            }
        }

        setVarOutValue("required_mark", item.isRequired)
        setVarOutValue("debounce", widget.debounce)

        setVarOutValue("validate_icon", item.validateIcon.value)
        // The status is written as its enum string form.
        setVarOutValue("validate_status", item.validateStatus.value.toString())
        setVarOutValue("validate_message", item.validateMessage.value)

        // The widget is serialized to JSON only when logcat output is enabled.
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "RangeSlider:$this, result=${Json.encodeToString(BffRangeSlider.serializer(), widget)}"
            )
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.RangeSliderBlockUpdateProperties(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        var id = getVarInValue("id")
        if (id == null) id = supervisorParams?.item?.id ?: ""
        // Every property in the new widget comes from input variables. The range bounds must parse
        // as integers, so "2.5" becomes null.
        val item = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(id) ?: return@tryExecuteOnMain

        // Собираем виджет
        val newWidget = BffRangeSlider(
            _label = getVarInValue("label"),
            _placeholder = getVarInValue("placeholder"),
            _value = getVarInValue("value"),
            _maxValue = getVarInValue("max")?.toIntOrNull(),
            _minValue = getVarInValue("min")?.toIntOrNull(),
            _required = getVarInBoolValue("required_mark"),
            _disable = getVarInBoolValue("disable"),
            _thumbColor = getVarInValue("thumb_color"),
            _activeTrackColor = getVarInValue("active_track_color"),
            _inactiveTrackColor = getVarInValue("inactive_track_color"),
            _debounce = getVarInIntValue("debounce")?.toInt()
        )

        UpdateCommonFileds(item)

        getVarInBoolValue("validate_icon")?.let { item.validateIcon.value = it }
        (getVarInValue("validate_status"))?.let {
            // The status text is matched against each status's jsonName. Unmatched text keeps the
            // current status.
            BpsInputValidateStatus.entries.firstOrNull { v -> v.jsonName == it }?.let { status ->
                item.validateStatus.value = status
            }
        }
        (getVarInValue("validate_message"))?.let { item.validateMessage.value = it }

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS",
                "RangeSlider:$this, widget=${Json.encodeToString(BffRangeSlider.serializer(), newWidget)}"
            )
        }

        // Мерджим изменения
        (item.widget.value as BffRangeSlider)
            .copy()
            .also { it.mergeAll(newWidget) }
            .let {
                // The current widget, copied and merged with newWidget, is assigned back so
                // observers of item.widget see the change.
                item.widget.value = it
                // currentTime is stamped with epoch milliseconds after each merge.
                item.currentTime.value = System.currentTimeMillis()
            }
    }

    return bpBlock.nextBlock(bp)
}
