package io.appmaster.ui.core

/**
 * Shared stateless instance for callbacks whose invocation should have no effect.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
