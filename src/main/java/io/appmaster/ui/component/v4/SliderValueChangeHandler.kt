/*
 * Handles a range slider value change. It stores the current range as the form widget's text state
 * and then starts the view model's debounced change handling.
 */
package io.appmaster.ui.component.v4

import android.util.Log

import androidx.compose.runtime.MutableState

import io.appmaster.sdk.entity.v4.widget.V4RangeSlider
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.state.TextFieldState

internal class SliderValueChangeHandler(
    private val renderData: V4RenderData,
    private val slider: V4RangeSlider,
    private val rangeState: MutableState<ClosedFloatingPointRange<Float>>
) : () -> Unit {
    override fun invoke() {
        // The range is saved as its toString text, so 2.0 to 8.0 becomes "2.0..8.0", and the
        // validation message is cleared. This store comes before the debounce call, so the
        // debounced work is scheduled only after the new value is in place.
        renderData.viewModel.updateFormWidget(
            renderData.widgetWrapper.key,
            newTextFieldState = TextFieldState(
                value = rangeState.value.toString(),
                validateMessage = ""
            )
        )
        Log.d("LOGS", "RenderSliders:onValueChange s=${slider.step.toInt()}, sliderPosition=${rangeState.value}")
        // A non-null debounce on renderData takes priority over the slider's own debounce setting.
        renderData.viewModel.onDebounceTextChanged(
            renderData.debounce ?: slider.debounce,
            renderData.widgetWrapper, renderData.widgetKey
        )
    }
}
