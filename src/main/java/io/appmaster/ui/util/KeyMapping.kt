/*
 * Maps a Compose key event to a text-editing KeyCommand, or to null. The file-level suppressions
 * allow this restricted type to be named.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.KeyCommand
import androidx.compose.ui.input.key.KeyEvent

interface KeyMapping {
    fun map(event: KeyEvent): KeyCommand?
}
