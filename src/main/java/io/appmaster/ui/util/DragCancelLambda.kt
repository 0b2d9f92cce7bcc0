package io.appmaster.ui.util

/**
 * Exposes the observer's cancel callback as a plain () -> Unit.
 */
class DragCancelLambda(val observer: TextDragObserver) : Function0<Unit> {
    override fun invoke() {
        observer.onCancel()
    }
}
