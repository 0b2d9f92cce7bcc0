/*
 * Supplies a single shared callback that does nothing when invoked.
 */
package io.appmaster.ui.screen.v4.sheet

object NoOpAction: () -> Unit {
    override fun invoke() {}
}
