package io.appmaster.demo.ui.screen.empty

/** No-op click handler of the publish button. */
internal object NoOpClickHandler : () -> Unit {
    /**
     * A shared singleton, so the publish button's click never changes anything.
     */
    override fun invoke() = Unit
}
