/*
 * Maps a value to a track offset by handing the value bounds and 0..width straight to scale.
 */
package io.appmaster.ui.component

import kotlin.ranges.ClosedFloatingPointRange

class SliderRangeOffsetMapper(
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val width: Float
) : (Float) -> Float {
    override fun invoke(value: Float): Float {
        return scale(valueRange.start, valueRange.endInclusive, value, 0f, width)
    }
}
