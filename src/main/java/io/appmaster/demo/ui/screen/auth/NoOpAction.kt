/*
 * Action that does nothing, shared through a single companion instance.
 */
package io.appmaster.demo.ui.screen.auth

private class NoOpAction private constructor(): () -> Unit {
    override fun invoke() = Unit

    companion object {
        val instance = NoOpAction()
    }
}
