/*
 * Lays out the step controls of a numeric input as a row of icons in the input's font color. The
 * increment icon is always shown, and the decrement icon only when the controls are not placed on
 * both sides. Each icon only reports a step of +1 or -1 to onStep, so the caller decides how the
 * value changes.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import io.appmaster.sdk.entity.v4.widget.V4Input
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.V4Icon

class InputStepperRow(
    private val input: V4Input,
    private val renderData: V4RenderData,
    private val onStep: (Int) -> Unit,
) {
    @Composable
    operator fun invoke() {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // With controls on both sides the decrement icon is rendered elsewhere.
            if (!input.controlsPlacement.isBoth()) {
                V4Icon(input.decrementIcon, input.getFont().color, renderData.colorTools) {
                    onStep(-1)
                }
            }
            V4Icon(input.incrementIcon, input.getFont().color, renderData.colorTools) {
                onStep(1)
            }
        }
    }
}
