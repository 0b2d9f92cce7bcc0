/*
 * Singleton zero-argument callback that does nothing when invoked.
 */
package io.appmaster.demo.ui.screen.environment

object EmptyAction : Function0<Unit> {
    override fun invoke() {

    }
}
