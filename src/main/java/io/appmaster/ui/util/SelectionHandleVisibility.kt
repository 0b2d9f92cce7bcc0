/*
 * Reports a selection handle as visible only while its provider returns a specified offset.
 */
package io.appmaster.ui.util

import androidx.compose.ui.geometry.isSpecified

class SelectionHandleVisibility(
    private val offsetProvider: OffsetProvider,
) : () -> Boolean {
    override fun invoke(): Boolean =
        offsetProvider.provide().isSpecified
}
