package io.appmaster.ui.util

import androidx.compose.ui.text.input.ImeOptions

internal class ImeActionLambda(private val state: TextFieldState, private val options: ImeOptions) : Function0<Boolean> {
    override fun invoke(): Boolean {
        state.onImeActionPerformed(this.options.imeAction)
        // Always reports the IME action as handled.
        return true
    }
}
