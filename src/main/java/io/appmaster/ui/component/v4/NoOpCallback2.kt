/*
 * A single shared callback that does nothing when it is invoked.
 */
package io.appmaster.ui.component.v4

object NoOpCallback2 : () -> Unit {
    override fun invoke() {
        //no op
    }
}
