/*
 * Calls the view model's seekTo with the progress fraction applied to the duration, then launches
 * ProgressResetCoroutine with the progress state on the view model's scope; a progress of -1.0
 * skips both steps.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class AudioSeekAction(
    private val progress: MutableState<Float>,
    private val data: V4RenderData,
    private val duration: MutableState<Int>
) : () -> Unit {
    override operator fun invoke() {
        if (progress.value != -1.0f) {
            val viewModel = data.viewModel
            // The fraction is multiplied by the duration and rounded, so 0.25 of 200 seeks to 50.
            viewModel.seekTo((progress.value * duration.value).roundToInt())
            viewModel.coroutineScope.launch(
                block = ProgressResetCoroutine(
                    progress = progress
                )
            )
        }
    }
}
