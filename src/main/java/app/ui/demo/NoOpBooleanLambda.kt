/*
 * Boolean callback that ignores the selection value and does nothing.
 */
package app.ui.demo

object NoOpBooleanLambda : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) = Unit
}
