/*
 * Stores a measured size divided by the scale factor in the given state, rounding each side, and a
 * zero side stays zero. For example, 300x0 with scale 2.5 becomes 120x0.
 */
package io.appmaster.ui.component.form

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

class IntSizeScaler(private val sizeState: MutableState<IntSize>, private val scale: Float) : (IntSize) -> Unit {
    override fun invoke(value: IntSize) {
        val (width, height) = value
        sizeState.value = IntSize(
                width = if (width == 0) 0 else (width / scale).roundToInt(),
                height = if (height == 0) 0 else (height / scale).roundToInt())
    }
}
