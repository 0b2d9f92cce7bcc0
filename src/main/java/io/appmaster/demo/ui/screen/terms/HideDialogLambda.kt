/*
 * Function object that hides a dialog by setting the shared visibility state to false.
 */
package io.appmaster.demo.ui.screen.terms

import androidx.compose.runtime.MutableState

class HideDialogLambda(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
