/*
 * Holds the arguments of a slider animation so a coroutine can run it later and then call the
 * optional finish callback.
 */
package io.appmaster.ui.component

import slider.SliderDragState

class SliderAnimateToValue(
    val sliderState: SliderDragState,
    val startValue: Float,
    val targetValue: Float,
    val animationValue: Float,
    val onFinished: (() -> Unit)?
) {
    suspend fun run() {
        animateToTarget(sliderState, startValue, targetValue, animationValue)
        // Runs only after animateToTarget returns; a null onFinished is skipped.
        onFinished?.invoke()
    }
}
