/*
 * Stores each received string as the held state's new value, replacing the old one.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState

class SetStringStateCallback(
    private val state: MutableState<String>
) : (String) -> Unit {
    override operator fun invoke(value: String) = state.let { it.value = value }
}
