/*
 * Handles slider value changes. It stores the value as text with an empty validateMessage, logs
 * it, and schedules a debounced change using the render data's debounce or, if that is null, the
 * slider's.
 */
package io.appmaster.ui.component.v4

import android.util.Log
import io.appmaster.sdk.entity.v4.widget.V4RangeSlider
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.state.TextFieldState

class RangeSliderValueChange(
    private val renderData: V4RenderData,
    private val slider: V4RangeSlider
) : (Float) -> Unit {
    override fun invoke(it: Float) {
        // The float is stored through toString, so 2.5f is saved as 2.5. The update is keyed by
        // widgetWrapper.key, while the debounce call uses widgetKey.
        renderData.viewModel.updateFormWidget(
            renderData.widgetWrapper.key, TextFieldState(it.toString(), validateMessage = "")
        )
        // step.toInt() truncates, so a step of 0.5 logs as 0; this affects only the log line.
        Log.d("LOGS", "RenderSliders:onValueChange s=" + slider.step.toInt() + ", it=" + it)
        renderData.viewModel
            .onDebounceTextChanged(
                renderData.debounce ?: slider.debounce,
                renderData.widgetWrapper,
                renderData.widgetKey
            )
    }
}
