/*
 * Forwards every press detected by a tap gesture, with its position, to the slider state's
 * onPress; the gesture scope goes unused.
 */
package app.render.lambda

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset
import io.appmaster.ui.component.v4.V4SliderState

class SliderPressHandler(
    private val sliderState: V4SliderState
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, pressPoint: Offset) {
        sliderState.onPress(pressPoint)
    }
}
