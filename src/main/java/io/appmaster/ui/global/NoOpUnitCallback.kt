/*
 * A reusable no-argument callback that does nothing when invoked.
 */
package io.appmaster.ui.global

object NoOpUnitCallback : () -> Unit {
    override fun invoke() = Unit
}
