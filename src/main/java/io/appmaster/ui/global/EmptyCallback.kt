/*
 * A callback that does nothing; noOp is one shared instance.
 */
package io.appmaster.ui.global

class EmptyCallback : () -> Unit {
    override fun invoke() {}

    companion object {
        val noOp = EmptyCallback()
    }
}
