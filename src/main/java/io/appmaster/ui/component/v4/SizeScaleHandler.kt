package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/** Lambda that divides the measured IntSize by a scale factor before storing it. */
internal class SizeScaleHandler(
    private val sizeState: MutableState<IntSize>,
    private val scaleFactor: Float
) : (IntSize) -> Unit {

    override fun invoke(it: IntSize) {
        // Zero stays zero. Other sizes are divided and rounded, e.g. width 301 with factor 2 gives
        // 150.5, stored as 151.
        val scaledSize = IntSize(
            if (it.width == 0) 0 else (it.width / scaleFactor).roundToInt(),
            if (it.height == 0) 0 else (it.height / scaleFactor).roundToInt()
        )
        sizeState.value = scaledSize
    }
}
