package io.appmaster.ui.util

import androidx.compose.runtime.DisposableEffectResult

/**
 * An empty disposable that does nothing.
 */
class EmptyPopupDisposable : DisposableEffectResult {
    /**
     * Deliberately a no-op; calling it any number of times changes nothing.
     */
    override fun dispose() {
    }
}
