/*
 * Decrements an input's value by calling incrementValue with a step of -1, passing along the
 * current text, the render data and the string state it writes to.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import io.appmaster.ui.component.widget.V4RenderData

class DecrementInputClick(
    private val value: String,
    private val renderData: V4RenderData,
    private val state: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        incrementValue(value, renderData, state, -1)
    }
}
