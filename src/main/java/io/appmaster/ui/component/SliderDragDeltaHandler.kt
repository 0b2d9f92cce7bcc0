/*
 * Applies a drag delta to the slider's track position, clamps it to 0..maxValue, then reports the
 * position mapped into valueRange.
 */
package io.appmaster.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.ranges.ClosedFloatingPointRange

class SliderDragDeltaHandler(
    private val valueState: MutableState<Float>,
    private val maxValue: Float,
    private val onValueChangeState: State<(Float) -> Unit>,
    private val valueRange: ClosedFloatingPointRange<Float>
) {
    operator fun invoke(delta: Float) {
        // Example: value 90, delta 20, maxValue 100 gives 100, and a negative sum clamps to 0.
        valueState.value = (valueState.value + delta).coerceIn(0f, maxValue)
        // Map the track position back into the caller's value range
        scale(
            0f,
            maxValue,
            valueState.value,
            valueRange.start,
            valueRange.endInclusive
        ).also(onValueChangeState.value)
    }
}
