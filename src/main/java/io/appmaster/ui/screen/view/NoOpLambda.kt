/*
 * Singleton zero-argument callback whose invocation has no effect.
 */
package io.appmaster.ui.screen.view

object NoOpLambda: () -> Unit {
    override fun invoke() {
        // noop
    }
}
