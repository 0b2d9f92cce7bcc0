package io.appmaster.ui.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density

/**
 * Provides the center position of the magnifier.
 */
class MagnifierCenterProvider(private val positionProvider: () -> Offset) : (Density) -> Offset {
    /**
     * Density is ignored, and positionProvider is read again on every call.
     */
    override fun invoke(density: Density): Offset {
        return positionProvider()
    }
}
