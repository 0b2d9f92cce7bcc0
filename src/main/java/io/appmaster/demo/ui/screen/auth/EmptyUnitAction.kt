/*
 * A do-nothing () -> Unit, with one shared instance in NO_OP.
 */
package io.appmaster.demo.ui.screen.auth

class EmptyUnitAction : () -> Unit {
    companion object {
        val NO_OP = EmptyUnitAction()
    }

    override fun invoke() {
        //do nothing
    }
}
