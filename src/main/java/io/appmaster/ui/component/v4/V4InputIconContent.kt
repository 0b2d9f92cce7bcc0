/*
 * Draws the input's decrement icon in the input's font color. A click calls onStep with -1, so
 * this object fixes only the step direction and the caller applies the change.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.v4.widget.V4Input
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.V4Icon

internal class V4InputIconContent(
    private val input: V4Input,
    private val renderData: V4RenderData,
    private val onStep: (Int) -> Unit
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        V4Icon(
            name = input.decrementIcon,
            color = input.getFont().color,
            colorTools = renderData.colorTools,
            onClick = { onStep(-1) }
        )
    }
}
