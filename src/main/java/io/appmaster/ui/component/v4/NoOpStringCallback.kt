/*
 * Ignores every string it receives, for callbacks that need no handling.
 */
package io.appmaster.ui.component.v4

object NoOpStringCallback : (String) -> Unit {
    override operator fun invoke(it: String) = Unit
}
