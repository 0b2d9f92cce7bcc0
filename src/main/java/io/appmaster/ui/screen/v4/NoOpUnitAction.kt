/*
 * Supplies a shared no-argument callback whose invocation does nothing.
 */
package io.appmaster.ui.screen.v4

object NoOpUnitAction : Function0<Unit> {
    override fun invoke() {}
}
