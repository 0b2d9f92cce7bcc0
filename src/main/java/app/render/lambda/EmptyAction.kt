/*
 * A callback that does nothing, shared through the single INSTANCE field.
 */
package app.render.lambda

class EmptyAction : () -> Unit {
    override fun invoke() {
        // nothing to do
    }

    companion object {
        @JvmField
        val INSTANCE = EmptyAction()
    }
}
