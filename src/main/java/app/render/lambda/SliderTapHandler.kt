/*
 * Ends a tap on the slider by dispatching a zero delta and then running the gesture-end action, in
 * that order.
 */
package app.render.lambda

import androidx.compose.ui.geometry.Offset
import io.appmaster.ui.component.v4.V4SliderState

class SliderTapHandler(
    private val sliderState: V4SliderState
) : (Offset) -> Unit {
    override fun invoke(tapPoint: Offset) {
        sliderState.dispatchRawDelta(0f)
        sliderState.gestureEndAction.invoke()
    }
}
