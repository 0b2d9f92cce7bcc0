/*
 * Converts a size in density-independent pixels to whole pixels and stores it in shared mutable
 * state, so composables that read that state see the new size.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize

internal class SizeChangeLambda : Function1<DpSize, Unit> {

    private val density: Density

    private val lastTextFieldWidth: MutableState<IntSize>

    constructor(density: Density, lastTextFieldWidth: MutableState<IntSize>) : super() {
        this.density = density
        this.lastTextFieldWidth = lastTextFieldWidth
    }

    override fun invoke(dpSize: DpSize) {
        // roundToPx rounds to the nearest pixel: 10.4 dp at density 2 gives 20.8, stored as 21.
        val width: Int = with(density) { dpSize.width.roundToPx() }
        val height: Int = with(density) { dpSize.height.roundToPx() }
        // Both width and height go into the one IntSize value held by the state.
        lastTextFieldWidth.value = IntSize(width, height)
    }
}
