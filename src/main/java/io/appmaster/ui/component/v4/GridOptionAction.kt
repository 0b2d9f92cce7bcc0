package io.appmaster.ui.component.v4

/** Action that does nothing. */
class GridOptionAction : () -> Unit {
    override fun invoke() {}

    companion object {
        /**
         * A shared instance for places that need an action but should do nothing.
         */
        val EMPTY = GridOptionAction()
    }
}
