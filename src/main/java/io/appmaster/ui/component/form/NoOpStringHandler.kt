/*
 * String callback that ignores its input; NO_OP is one shared instance.
 */
package io.appmaster.ui.component.form

internal class NoOpStringHandler : (String) -> Unit {
    override fun invoke(value: String) {}

    companion object {
        val NO_OP = NoOpStringHandler()
    }
}
