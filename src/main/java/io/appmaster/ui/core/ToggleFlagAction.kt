/*
 * Flips a Compose boolean state each time it is called, so it can be passed directly as a click
 * handler.
 */
package io.appmaster.ui.core

import androidx.compose.runtime.MutableState

internal class ToggleFlagAction(
    private val state: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        state.value = !state.value
    }
}
