/*
 * Two blueprint block handlers read and write the properties of a V4 slider or range slider widget
 * that the application looks up by key. The getter parses the widget's stored value string
 * according to its element type and publishes the value, bounds and styling as output variables.
 * The updater builds a partial V4RangeSlider from the input variables and writes the new value
 * string back. It then merges the partial slider into the current one and reloads the widget. Both
 * do their work inside tryExecuteOnMain and then return the next block of bp, even when no widget
 * matches the key.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4RangeSlider
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend fun BffBPData.RangeSlidersBlockGetPropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // The key comes from the "id" input first, then from the supervisor item's id, and
        // otherwise falls back to an empty string.
        val widgetId = getVarInValue("id") ?: supervisorParams?.item?.id ?: ""
        // If no widget matches, the lambda returns early and no output variables are set.
        val bffFormWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId)
            ?: return@tryExecuteOnMain

        // The cast requires the widget to hold a V4RangeSlider and throws ClassCastException for
        // any other type.
        @Suppress("UNCHECKED_CAST") val rangeSlider = bffFormWidget.widget.value as V4RangeSlider

        // Extract value(s) based on widget type
        if (BffTargetType.run { bffFormWidget.elementType.isV4RangeSlider() }) {
            // RangeSlider uses "start..end" format
            val valueStr = bffFormWidget.value.value
            if (valueStr != null && valueStr.contains("..")) {
                // A range is stored as "start..end", so "2.5..7" becomes [2.5, 7.0]. mapNotNull
                // drops any part that doesn't parse, so "a..7" leaves one number and nothing is
                // published.
                val parts = valueStr.split("..").mapNotNull { it.toDoubleOrNull() }
                if (parts.size == 2) {
                    if (BffTargetType.run { bffFormWidget.elementType.isV4RangeSliderInt() }) {
                        // Integer range sliders truncate toward zero, so 2.5 is published as 2.
                        setVarOutValue("start_value", parts[0].toInt())
                        setVarOutValue("end_value", parts[1].toInt())
                    } else {
                        setVarOutValue("start_value", parts[0])
                        setVarOutValue("end_value", parts[1])
                    }
                }
            }
        } else {
            // Simple Slider uses single number
            if (BffTargetType.run { bffFormWidget.elementType.isV4SliderInt() }) {
                // Parsing is strict, so a stored "3.0" fails toIntOrNull and no "value" output is
                // set for an integer slider.
                bffFormWidget.value.value?.toIntOrNull()?.let {
                    setVarOutValue("value", it)
                }
            } else {
                bffFormWidget.value.value?.toDoubleOrNull()?.let {
                    setVarOutValue("value", it)
                }
            }
        }

        // Bounds (min/max can be Int or Double depending on component)
        if (BffTargetType.run { bffFormWidget.elementType.isV4RangeSliderInt() } || BffTargetType.run {
                bffFormWidget.elementType.isV4SliderInt()
            }
        ) {
            // Bounds are truncated to Int only for the two integer variants and keep their own
            // type otherwise.
            setVarOutValue("min_value", rangeSlider.minValue.toInt())
            setVarOutValue("max_value", rangeSlider.maxValue.toInt())
        } else {
            setVarOutValue("min_value", rangeSlider.minValue)
            setVarOutValue("max_value", rangeSlider.maxValue)
        }
        // The step is always published as an Int, even for non-integer sliders, so a fractional
        // step loses its fraction.
        setVarOutValue("step", rangeSlider.step.toInt())
        setVarOutValue("debounce", rangeSlider.debounce)

        // Styling - Track
        setVarOutValue("track_color", rangeSlider.trackColor)
        setVarOutValue("fill_color", rangeSlider.fillColor)
        setVarOutValue("track_height", rangeSlider.trackHeight)
        // The radius is converted to BpsRadiusV4 and encoded as a JSON element, the same form the
        // updater decodes.
        setVarOutValue(
            "track_radius", json.encodeToJsonElement(BpsRadiusV4.serializer(), rangeSlider.trackRadius.toBpsRadius())
        )

        // Styling - Thumb
        setVarOutValue("thumb_size", rangeSlider.thumbSize)
        setVarOutValue("thumb_color", rangeSlider.thumbColor)
        setVarOutValue("thumb_border_color", rangeSlider.thumbBorderColor)
        setVarOutValue("thumb_border_width", rangeSlider.thumbBorderWidth)
        setVarOutValue(
            "thumb_radius", json.encodeToJsonElement(BpsRadiusV4.serializer(), rangeSlider.thumbRadius.toBpsRadius())
        )

        // Common fields
        GetCommonFileds(rangeSlider)
        // Common fields are read from both the slider and the form widget wrapper.
        GetCommonFileds(bffFormWidget)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Rate:$bpBlock, widgetId=$widgetId"
            )
        }
    }
    return bpBlock.nextBlock(bp)
}


suspend fun BffBPData.RangeSlidersBlockUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(bpBlock) {
        // Unlike the getter, this function does not read the key from the "id" input.
        val bffFormWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(widgetId)
            ?: return@tryExecuteOnMain
        // The raw string is kept so that a plain slider can store it as given, while singleValue
        // is the parsed copy used for the update object.
        val valueSetting = getVarInValue("value")
        val startValueSetting = getVarInValue("start_value")?.toDoubleOrNull()
        val endValueSetting = getVarInValue("end_value")?.toDoubleOrNull()
        val singleValue = valueSetting?.toDoubleOrNull() // For simple Slider value
        // Bounds (can be Int or Double depending on component)
        val minValue = getVarInValue("min_value")?.toDoubleOrNull()
        val maxValue = getVarInValue("max_value")?.toDoubleOrNull()
        // The step goes through the integer reader and is widened to Double for the V4RangeSlider
        // constructor.
        val step = getVarInIntValue("step")?.toDouble()
        val debounce = getVarInIntValue("debounce")?.toInt()

        // Styling - Track
        val trackColor = getVarInValue("track_color")
        val fillColor = getVarInValue("fill_color")
        val trackRadius = getVarInJsonValue("track_radius")?.let {
            json.decodeFromJsonElement(BpsRadiusV4.serializer(), it).toV4Radius()
        }
        val trackHeight = getVarInIntValue("track_height")?.toInt()

        // Styling - Thumb
        val thumbSize = getVarInIntValue("thumb_size")?.toInt()
        val thumbColor = getVarInValue("thumb_color")
        val thumbBorderColor = getVarInValue("thumb_border_color")
        val thumbBorderWidth = getVarInIntValue("thumb_border_width")?.toInt()
        val thumbRadius = getVarInJsonValue("thumb_radius")?.let {
            json.decodeFromJsonElement(BpsRadiusV4.serializer(), it).toV4Radius()
        }

        // Build updated component
        val rangeSliderUpdate = V4RangeSlider(
            _value = singleValue,
            _startValue = startValueSetting,
            _endValue = endValueSetting,
            _minValue = minValue,
            _maxValue = maxValue,
            _step = step,
            _debounce = debounce,
            _trackColor = trackColor,
            _fillColor = fillColor,
            _trackRadius = trackRadius,
            _trackHeight = trackHeight,
            _thumbSize = thumbSize,
            _thumbColor = thumbColor,
            _thumbBorderColor = thumbBorderColor,
            _thumbBorderWidth = thumbBorderWidth,
            _thumbRadius = thumbRadius
        )
        UpdateCommonFileds(bffFormWidget)
        updateV4CommonFields(rangeSliderUpdate)
        if (BffTargetType.run { bffFormWidget.elementType.isV4RangeSlider() }) {
            // The range string is rewritten only when both ends parse. Because Doubles are
            // interpolated, inputs of 2 and 7 are stored as "2.0..7.0".
            if (startValueSetting != null && endValueSetting != null) {
                bffFormWidget.value.value = "$startValueSetting..$endValueSetting"
            }
        } else {
            if (valueSetting != null) {
                // A plain slider stores the input string exactly as it was given.
                bffFormWidget.value.value = valueSetting
            }
        }
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Rate:$bpBlock, widget=${
                    json.encodeToString(V4RangeSlider.serializer(), rangeSliderUpdate)
                }"
            )
        }

        @Suppress("UNCHECKED_CAST") val rangeSlider = bffFormWidget.widget.value as V4RangeSlider
        // The partial update is merged into the current slider, assigned back to widget.value, and
        // only then is updateReload called.
        rangeSlider.merge(rangeSliderUpdate)
        bffFormWidget.widget.value = rangeSlider
        bffFormWidget.updateReload()
    }
    // The next block is returned whether or not a widget was found.
    return bpBlock.nextBlock(bp)
}
