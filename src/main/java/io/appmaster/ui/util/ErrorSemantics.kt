/*
 * Semantics block that marks a node with the error description "Error" when isError is true, and
 * adds nothing otherwise.
 */
package io.appmaster.ui.util

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.error

class ErrorSemantics(
    private val isError: Boolean,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        if (isError)
            receiver.error("Error")
    }
}
