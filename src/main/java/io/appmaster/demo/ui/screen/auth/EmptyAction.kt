/*
 * A function object that does nothing; NoOp is one shared instance.
 */
package io.appmaster.demo.ui.screen.auth

class EmptyAction : () -> Unit {
    companion object {
        val NoOp = EmptyAction()
    }

    override fun invoke() {
    }
}
