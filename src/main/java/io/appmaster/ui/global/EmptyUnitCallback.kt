/*
 * A reusable no-argument callback whose invocation performs no work.
 */
package io.appmaster.ui.global

internal object EmptyUnitCallback : () -> Unit {
    override fun invoke() {
    }
}
