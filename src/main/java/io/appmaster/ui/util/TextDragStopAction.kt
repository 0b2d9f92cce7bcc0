package io.appmaster.ui.util

internal class TextDragStopAction(
    private val observer: TextDragObserver,
) : () -> Unit {

    /**
     * Passes the end of a drag gesture on to the observer.
     */
    override operator fun invoke() = observer.onStop()
}
