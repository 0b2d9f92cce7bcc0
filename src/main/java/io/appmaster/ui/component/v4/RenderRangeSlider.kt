/*
 * Draws either a two-thumb range slider or a single slider for a V4RangeSlider widget, chosen by
 * the widget type. Both share thumb, fill and track colors, track height, corner clipping and a
 * step count derived from the widget's step. The current value lives in valueState as a string: a
 * range is read as "start..end" and a single value as a plain float. The range branch keeps a
 * remembered local state, rebuilt whenever valueState changes and updated while dragging, and
 * passes it to SliderValueChangeHandler when dragging ends.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package io.appmaster.ui.component.v4

import android.util.Log

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4RangeSlider
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.toComposeColor

class RenderRangeSlider(
    val renderData: V4RenderData,
    val slider: V4RangeSlider,
    val rangeMin: Float,
    val rangeMax: Float,
    val valueState: MutableState<String?>,
) {
    /**
     * The widget's own type, passed to BffTargetType.isV4RangeSlider to choose the branch below.
     */
    val type: String = renderData.widgetWrapper.type

    /**
     * Compose sliders take the number of stops between the ends, so this is the span divided by
     * step, rounded, minus one; range 0..10 with step 2 gives 5 - 1 = 4 stops (0,2,...,10). A step
     * of zero or less yields 0, a continuous slider, and spans shorter than the step are clamped
     * to 0.
     */
    private fun stepCount(): Int {
        val size = slider.step.toFloat()
        if (size <= 0f) return 0
        return (((rangeMax - rangeMin) / size).roundToInt() - 1).coerceAtLeast(0)
    }

    @Composable
    operator fun BoxScope.invoke() = with(renderData){
        val defaultColors = SliderDefaults.colors(
            thumbColor = colorTools.getColor(slider.thumbColor, ColorTools.FallbackColor.PRIMARY)
                .toComposeColor(),
            activeTrackColor = colorTools.getColor(slider.fillColor, ColorTools.FallbackColor.PRIMARY)
                .toComposeColor(),
            inactiveTrackColor = colorTools.getColor(slider.trackColor, ColorTools.FallbackColor.PRIMARY)
                .toComposeColor()
        )

        if (BffTargetType.isV4RangeSlider(type)) {
            // Re-parsed whenever valueState.value changes: "2.5..7" gives 2.5..7, while a value
            // without ".." or with a part that is not a number, such as "x..7", falls back to
            // startValue..endValue.
            val slideValues = remember(valueState.value) {
                if (valueState.value.orEmpty().contains("..")) {
                    val ab = valueState.value!!.split("..").mapNotNull { it.toDoubleOrNull()?.toFloat() }
                    Log.d("LOGS", "RenderSliders: value=${valueState.value}, ab=$ab")
                    if (ab.size == 2) {
                        mutableStateOf(ab[0]..ab[1])
                    } else {
                        mutableStateOf(slider.startValue.toFloat()..slider.endValue.toFloat())
                    }
                } else {
                    mutableStateOf(slider.startValue.toFloat()..slider.endValue.toFloat())
                }
            }
            V4RangeSlider(
                slideValues.value,
                slider,
                onValueChange = remember(slideValues) { RangeStateUpdater(slideValues) },
                modifier = Modifier.height(
                    slider.trackHeight.dp
                ).clip(V4RoundedCornerShape(slider.trackRadius)),
                steps = stepCount(),
                colors = defaultColors,
                onValueChangeFinished = SliderValueChangeHandler(
                    renderData,
                    slider,
                    slideValues
                ),
                valueRange = (rangeMin..rangeMax)
            )
        } else {
            // Null or unparsable text, such as "abc", puts the thumb at rangeMin.
            val value = valueState.value.orEmpty().toFloatOrNull() ?: rangeMin
            V4Slider(
                value = value,
                widget = slider,
                onValueChange = RangeSliderValueChange(renderData, slider),
                 modifier =Modifier.height(
                    slider.trackHeight.dp
                ).clip(V4RoundedCornerShape(slider.trackRadius)),
                steps = stepCount(),
                colors = defaultColors,
                valueRange = (rangeMin..rangeMax),
            )
        }
    }
}
