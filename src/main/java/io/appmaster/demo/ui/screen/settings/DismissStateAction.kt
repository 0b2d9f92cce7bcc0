/*
 * Callback that sets a shared Boolean state to false; calling it again changes nothing.
 */
package io.appmaster.demo.ui.screen.settings

import androidx.compose.runtime.MutableState

class DismissStateAction(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
