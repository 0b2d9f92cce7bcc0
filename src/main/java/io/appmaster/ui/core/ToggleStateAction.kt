/*
 * Flips the boolean state each time it is invoked.
 */
package io.appmaster.ui.core

import androidx.compose.runtime.MutableState

class ToggleStateAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = !state.value
    }
}
