/*
 * Adapts a text field's key input into a (KeyEvent) -> Boolean that returns whatever process
 * reports for each event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.ui.input.key.KeyEvent

class KeyEventForwarder(
    private val keyInput: TextFieldKeyInput
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean = keyInput.process(event)
}
