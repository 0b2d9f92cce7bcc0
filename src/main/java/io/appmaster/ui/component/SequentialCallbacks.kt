/*
 * Wraps two no-argument callbacks into one call that runs first, then second.
 */
package io.appmaster.ui.component

class SequentialCallbacks(
    val firstAction: () -> Unit,
    val secondAction: () -> Unit
) {
    operator fun invoke() {
        firstAction()
        secondAction()
    }
}
