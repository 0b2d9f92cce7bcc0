/*
 * A single shared no-argument function that returns without acting.
 */
package io.appmaster.ui.global

internal object EmptyUnitThunk : () -> Unit {
    override fun invoke() {
    }
}
