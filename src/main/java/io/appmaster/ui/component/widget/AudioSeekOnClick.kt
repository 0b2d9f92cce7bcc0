/*
 * Commits a pending seek. It turns progressState, a fraction of the track, into a position, asks
 * the view model to seek there, and then clears the pending value about a second later.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.MutableState
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

internal class AudioSeekOnClick(
    private val progressState: MutableState<Float>,
    private val durationState: MutableState<Int>,
    private val widgetData: WidgetRenderData,
) : () -> Unit {
    override fun invoke() {
        // -1 means no seek is pending
        if (progressState.value != -1f) {
            // The fraction times the duration, rounded: for example, 0.25 × 200000 gives 50000.
            val seekPositionMillis =
                (progressState.value * durationState.value).roundToInt()
            widgetData.viewModel.seekTo(seekPositionMillis)
            // The reset runs on the view model's scope, so the click returns at once and progress
            // goes back to -1 later.
            widgetData.viewModel.coroutineScope.launch {
                resetProgressAfterDelay(progressState)
            }
        }
    }
}
