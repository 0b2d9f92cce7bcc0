/*
 * Callable that forwards the configured IME action to the text field state's action callback and
 * returns true, reporting the event as handled.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.LegacyTextFieldState as TextFieldState
import androidx.compose.ui.text.input.ImeOptions

internal class ImeActionLambda(private val state: TextFieldState, private val options: ImeOptions) : Function0<Boolean> {
    override fun invoke(): Boolean {
        state.onImeActionPerformed.invoke(this.options.imeAction)
        return true
    }
}
