/*
 * Writes each new string into the held MutableState, replacing the previous value.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState

class StringStateSetter(
    private val state: MutableState<String>
) : (String) -> Unit {
    override fun invoke(newValue: String) {
        this.state.value = newValue
    }
}
