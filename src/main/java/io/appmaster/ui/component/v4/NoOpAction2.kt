/*
 * Shared no-argument action whose invoke does nothing.
 */
package io.appmaster.ui.component.v4

internal object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
