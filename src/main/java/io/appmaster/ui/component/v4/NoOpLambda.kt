/*
 * A shared callback that does nothing, for parameters that require an action.
 */
package io.appmaster.ui.component.v4

object NoOpLambda : (() -> Unit) {
    override fun invoke() {}
}
