/*
 * Binds a fixed Int–String pair to a callback as a no-argument action.
 */
package io.appmaster.ui.component.v4

class PairCallbackInvoker(
    private val callback: (Pair<Int, String>) -> Unit,
    private val item: Pair<Int, String>,
) : () -> Unit {
    override fun invoke() {
        callback(item)
    }
}
