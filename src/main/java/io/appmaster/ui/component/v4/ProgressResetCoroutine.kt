/*
 * Coroutine body that waits one second, then sets the shared progress state back to -1.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ProgressResetCoroutine(val progress: MutableState<Float>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // delay suspends instead of blocking, and cancelling the scope first skips the reset.
        delay(1000)
        progress.value = -1f
    }
}
