/*
 * Installs tap detection on a slider's pointer input: presses go to SliderPressHandler and
 * completed taps to SliderTapHandler. detectTapGestures keeps listening until the coroutine is
 * cancelled.
 */
package app.render.lambda

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import io.appmaster.ui.component.v4.V4SliderState

class SliderTapGestures(
    private val sliderState: V4SliderState
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(
            onPress = SliderPressHandler(sliderState),
            onTap = SliderTapHandler(sliderState)
        )
    }
}
