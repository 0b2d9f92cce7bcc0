/*
 * A shared zero-argument function object that does nothing when invoked.
 */
package io.appmaster.ui.screen.sheet

object NoOpLambda : () -> Unit {
    override fun invoke() {}
}
