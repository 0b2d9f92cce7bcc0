/*
 * Provides one shared (String) -> Unit callback whose invoke ignores its argument.
 */
package io.appmaster.ui.component.form

internal object NoOpStringAction : (String) -> Unit {
    override fun invoke(value: String) {
    }

}
