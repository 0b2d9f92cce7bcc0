/*
 * Wraps a string state as a setter function that overwrites its value.
 */
package io.appmaster.ui.component.v4

class TextStateSetter(
    private val state: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        state.value = value
    }
}
