/*
 * Runs when a thumb is released: the thumb's pixel position is snapped to a tick, and the move is
 * animated in scope when the thumb is off a tick. Each animation frame writes the animated value
 * into that thumb's state and reports the new span through onChangeState. onFinished fires once
 * either way.
 */
package io.appmaster.ui.component

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.ranges.ClosedFloatingPointRange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SliderTickSnapListener(
    private val startState: MutableState<Float>,
    private val endState: MutableState<Float>,
    private val ticks: List<Float>,
    private val width: Float,
    private val onFinished: (() -> Unit)?,
    private val scope: CoroutineScope,
    private val onChangeState: State<((ClosedFloatingPointRange<Float>) -> Unit)>,
    private val valueRange: ClosedFloatingPointRange<Float>,
) : (Boolean) -> Unit {
    override fun invoke(isStart: Boolean) {
        // Pixel position of the released thumb, chosen by isStart.
        val value = if (isStart) startState.value else endState.value
        val ticksValue = value.snapValueToTick(
            ticks, 0f, width
        )
        // Exact float comparison, so any offset from the tick starts an animation.
        if (value != ticksValue) { // 没有对上刻度
            scope.launch {
                val animate = Animatable(value)
                animate.animateTo(ticksValue, tickSnapAnimationSpec, 0f) {
                    if (isStart) startState.value = animate.value else endState.value =
                        animate.value
                    val range = startState.value..endState.value
                    onChangeState.value.invoke(
                        scale(
                            0f,
                            width,
                            range,
                            valueRange.start,
                            valueRange.endInclusive
                        )
                    )
                }
                // animateTo suspends until the animation ends, so this runs after the last frame.
                onFinished?.invoke()
            }
        } else {
            onFinished?.invoke()
        }
    }
}
