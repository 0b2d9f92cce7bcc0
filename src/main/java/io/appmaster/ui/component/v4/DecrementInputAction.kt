/*
 * Delegates to incrementValue with the same mask, render data and string state and an amount of
 * -1, so the stepping logic lives there.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import io.appmaster.ui.component.widget.V4RenderData

class DecrementInputAction(
    private val mask: String?,
    private val data: V4RenderData,
    private val state: MutableState<String>
) : () -> Unit {
    override operator fun invoke() = incrementValue(
        mask = mask,
        data = data,
        state = state,
        amount = -1
    )
}
