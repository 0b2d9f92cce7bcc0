/*
 * Wraps a text drag observer as a no-argument function that cancels the drag when invoked.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.TextDragObserver

class DragCancelLambda(val observer: TextDragObserver) : Function0<Unit> {
    override fun invoke() {
        observer.onCancel()
    }
}
