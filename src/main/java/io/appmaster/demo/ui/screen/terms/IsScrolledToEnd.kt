/*
 * Wraps a ScrollState as a Boolean function that reports whether scrolling has reached its maximum
 * offset.
 */
package io.appmaster.demo.ui.screen.terms

import androidx.compose.foundation.ScrollState

internal class IsScrolledToEnd(private val scrollState: ScrollState) : () -> Boolean {
    override operator fun invoke(): Boolean = scrollState.value == scrollState.maxValue
}
