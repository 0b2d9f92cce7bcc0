/*
 * Wraps a TextDragObserver so its onStop can be passed as a plain no-argument callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.TextDragObserver

internal class TextDragStopAction(
    private val observer: TextDragObserver,
) : () -> Unit {

    override operator fun invoke() = observer.onStop()
}
