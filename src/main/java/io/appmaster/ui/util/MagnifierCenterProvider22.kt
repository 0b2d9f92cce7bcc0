/*
 * Turns a plain offset supplier into a function of Density. The density is ignored, and each call
 * returns whatever the supplier gives.
 */
package io.appmaster.ui.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density

internal class MagnifierCenterProvider22(private val offsetProvider: () -> Offset) :
    (Density) -> Offset {
    override fun invoke(density: Density) = offsetProvider()
}
