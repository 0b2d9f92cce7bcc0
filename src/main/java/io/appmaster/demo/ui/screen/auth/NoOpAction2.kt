/*
 * A no-argument function object whose invocation does nothing.
 */
package io.appmaster.demo.ui.screen.auth

object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
