/*
 * A single shared action whose invoke does nothing.
 */
package app.render.lambda

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
