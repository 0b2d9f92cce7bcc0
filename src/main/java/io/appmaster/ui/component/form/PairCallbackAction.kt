/*
 * Binds a callback to one fixed Int-String pair and calls it with that pair.
 */
package io.appmaster.ui.component.form

class PairCallbackAction(
    private val callback: ((Pair<Int, String>) -> Unit),
    private val pair: Pair<Int, String>,
) {
    operator fun invoke() {
        callback.invoke(pair)
    }
}
