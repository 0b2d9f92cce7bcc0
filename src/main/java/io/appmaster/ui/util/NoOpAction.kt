/*
 * Shared no-argument action that does nothing, for wherever a callback is required.
 */
package io.appmaster.ui.util

internal object NoOpAction : () -> Unit {
    override operator fun invoke() = Unit
}
