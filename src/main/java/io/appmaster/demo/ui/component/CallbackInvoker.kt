/*
 * Turns a no-argument callback into a function object that runs the callback when invoked.
 */
package io.appmaster.demo.ui.component

class CallbackInvoker(private val callback: () -> Unit) : () -> Unit {

    override fun invoke() {
        callback()
    }
}
