/*
 * Turns a no-argument callback into a function object; MainTopBarContent remembers one as its
 * picture click handler.
 */
package io.appmaster.demo.ui.component

class CallbackWrapper(private val callback: () -> Unit) : () -> Unit {

    override fun invoke() {
        callback()
    }
}
