/*
 * Moves one thumb of a two-thumb slider by a drag delta and reports the resulting span through
 * whatever callback onChangeState currently holds.
 */
package io.appmaster.ui.component

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.ranges.ClosedFloatingPointRange
import kotlin.ranges.coerceIn

class SliderDragHandler(
    private val startState: MutableState<Float>,
    private val endState: MutableState<Float>,
    private val width: Float,
    private val onChangeState: State<((ClosedFloatingPointRange<Float>) -> Unit)>,
    private val valueRange: ClosedFloatingPointRange<Float>
) : (Boolean, Float) -> Unit {
    override fun invoke(isStart: Boolean, delta: Float) {
        if (isStart) { // 开始位置
            // Clamped to 0..end, so with start 10, end 50 and delta -20 the start becomes 0.
            startState.value = (startState.value + delta).coerceIn(
                0f,
                endState.value
            )
        } else { // 结束位置
            // Clamped to start..width, so the end thumb never passes the start thumb or the track
            // end.
            endState.value = (endState.value + delta).coerceIn(
                startState.value,
                width
            )
        }
        val range = startState.value..endState.value
        onChangeState.value(
            scale(
                0f,
                width,
                range,
                valueRange.start,
                valueRange.endInclusive,
            )
        )
    }
}
