/*
 * Builds a text-default magnifier modifier for a given center function. Size changes are reported
 * through a SizeChangeLambda built from the held density and size state; the suppressions reach
 * internal magnifier APIs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.PlatformMagnifierFactory
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

class MagnifierLambda(
    private val density: Density,
    private val state: MutableState<IntSize>
) : (Function0<Offset>) -> Modifier {

    override fun invoke(center: Function0<Offset>): Modifier =
        Modifier.magnifier2(
            MagnifierCenterProvider(center),
            onSizeChanged = SizeChangeLambda(density, state),
            useTextDefault = true,
            platformMagnifierFactory = PlatformMagnifierFactory.getForCurrentPlatform()
        )
}
