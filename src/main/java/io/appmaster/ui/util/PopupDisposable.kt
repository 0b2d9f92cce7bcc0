package io.appmaster.ui.util

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.ViewTreeLifecycleOwner

/**
 * A [DisposableEffectResult] that disposes the [PopupLayout] when it's no longer needed.
 */
class PopupDisposable(private val layout: PopupLayout) : DisposableEffectResult {
    /**
     * Disposes the [PopupLayout] by disposing its composition, removing its lifecycle owner,
     * and removing it from its window manager.
     */
    override fun dispose() {
        // The composition is disposed before the view leaves the window, while it is still
        // attached.
        layout.disposeComposition()
        // Remove the window
        ViewTreeLifecycleOwner.set(layout, null)
        // Removal is synchronous, so the view is gone before dispose returns.
        layout.windowManager.removeViewImmediate(layout)
    }
}
