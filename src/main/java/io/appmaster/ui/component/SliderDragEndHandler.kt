/*
 * Handles the end of a slider drag by snapping the stored track position with snapValueToTick over
 * 0..trackMax. If the position already matches the tick, it reports completion directly; otherwise
 * it animates there in a coroutine on the given scope.
 */
package io.appmaster.ui.component

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import slider.SliderDragState

class SliderDragEndHandler(
    private val valueState: MutableState<Float>,
    private val tickFractions: List<Float>,
    private val trackMax: Float,
    private val scope: CoroutineScope,
    private val sliderState: SliderDragState,
    private val onComplete: (() -> Unit)?
) {
    /**
     * The incoming value is not used for snapping; it is only passed on as the animation's
     * animationValue.
     */
    operator fun invoke(value: Float) {
        val startValue = valueState.value
        // Snap to the nearest tick; animate there unless already on it
        val targetValue = snapValueToTick(startValue, tickFractions, 0f, trackMax)
        if (startValue == targetValue) {
            // Completion fires at once only when the slider is no longer being dragged.
            if (!sliderState.isDragging.value) onComplete?.invoke()
        } else {
            val animation = SliderAnimateToValue(
                sliderState,
                startValue,
                targetValue,
                value,
                onComplete
            )
            // launch returns immediately, and onComplete runs inside the coroutine after the
            // animation.
            scope.launch {
                animation.run()
            }
        }
    }
}
