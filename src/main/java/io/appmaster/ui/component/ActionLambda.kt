/*
 * Wraps a no-argument action as a callable object that runs it.
 */
package io.appmaster.ui.component

class ActionLambda(private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action()
    }
}
