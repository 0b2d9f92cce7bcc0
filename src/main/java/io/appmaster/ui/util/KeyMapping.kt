package io.appmaster.ui.util

import androidx.compose.ui.input.key.KeyEvent

interface KeyMapping {
    /**
     * Returns null when the event maps to no command.
     */
    fun map(event: KeyEvent): KeyCommand?
}
