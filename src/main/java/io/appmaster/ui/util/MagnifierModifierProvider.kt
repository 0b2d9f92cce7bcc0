/*
 * Turns a center-offset provider into a text-field magnifier modifier built with text defaults and
 * the current platform's magnifier factory. The center lambda is wrapped in
 * MagnifierCenterProvider, and the density and shared size state are handed to
 * DpSizeToIntSizeSetter as the size callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.PlatformMagnifierFactory
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

class MagnifierModifierProvider(
    private val density: Density,
    private val size: MutableState<IntSize>,
) : (() -> Offset) -> Modifier {
    override fun invoke(center: () -> Offset): Modifier = Modifier.magnifier2(
        sourceCenter = MagnifierCenterProvider(center),
        sizeProvider = DpSizeToIntSizeSetter(density, size),
        useTextDefault = true,
        platformMagnifierFactory = PlatformMagnifierFactory.getForCurrentPlatform(),
    )
}
