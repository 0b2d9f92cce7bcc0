/*
 * Turns a DpSize into whole pixels using the stored density and writes the result to a mutable
 * IntSize state. roundToPx rounds each side, so at density 2.0 a width of 10.3 dp becomes 21 px.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize

/**
 * Sets the DpSize as IntSize.
 */
class DpSizeToIntSizeSetter(
    private val density: Density,
    private val sizeState: MutableState<IntSize>
) : (DpSize) -> Unit {
    override fun invoke(calculatedDpSize: DpSize) {
        sizeState.value = calculatedDpSize.run {
            with(density) {
                IntSize(
                    width = width.roundToPx(),
                    height = height.roundToPx()
                )
            }
        }
    }
}
