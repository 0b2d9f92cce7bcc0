package io.appmaster.ui.util

import android.view.KeyCharacterMap
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.utf16CodePoint

/**
 * Keeps at most one pending accent between calls, so use one instance per input source.
 */
class DeadKeyCombiner {
    private var deadKey: Int? = null

    fun consume(event: KeyEvent): Int? {
        val charCode = event.utf16CodePoint

        // A dead key: remember its accent and wait for the next key
        if (charCode and KeyCharacterMap.COMBINING_ACCENT != 0) {
            // The mask removes the COMBINING_ACCENT flag and leaves the accent character.
            deadKey = charCode and KeyCharacterMap.COMBINING_ACCENT_MASK
            return null
        } else if (deadKey != null) {
            // A dead key has been pressed previously: combine it with this character
            val key = deadKey!!
            deadKey = null
            // getDeadChar returns 0 when the pair has no combined form. The plain character is
            // then returned and the accent is dropped.
            val combined = KeyCharacterMap.getDeadChar(key, charCode)
            return combined.takeIf { it != 0 } ?: charCode
        }
        return charCode
    }
}
