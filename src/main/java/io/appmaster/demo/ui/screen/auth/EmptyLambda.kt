/*
 * A reusable callback that does nothing when invoked, shared through EMPTY.
 */
package io.appmaster.demo.ui.screen.auth

class EmptyLambda : Function0<Unit> {
    override fun invoke() {
    }

    companion object {
        val EMPTY = EmptyLambda()
    }
}
