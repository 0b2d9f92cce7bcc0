/*
 * Builds accessibility semantics for a slider, marking it disabled when not enabled.
 */
package app.render.lambda

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.disabled
import androidx.compose.ui.semantics.setProgress
import io.appmaster.ui.component.v4.V4SliderState

class SliderSemantics(
    private val sliderState: V4SliderState,
    private val enabled: Boolean
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        if (!enabled) receiver.disabled()
        // Set-progress requests pass through SliderValueChange, so they get the same clamping and
        // step snapping.
        receiver.setProgress(action = SliderValueChange(sliderState))
    }
}
