/*
 * A shared, stateless zero-argument callback that does nothing when invoked.
 */
package io.appmaster.demo.ui.component

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
