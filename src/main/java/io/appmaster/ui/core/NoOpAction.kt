package io.appmaster.ui.core

/**
 * Shared action that does nothing, used where a callback is required but unused.
 * Shared stateless instance for callbacks whose invocation should have no effect.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
