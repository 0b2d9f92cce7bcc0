/*
 * A shared no-argument function object whose call does nothing.
 */
package io.appmaster.ui.global

internal object EmptyUnitAction : () -> Unit {
    override fun invoke() {
    }
}
