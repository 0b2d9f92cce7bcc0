/*
 * Converts a slider value to a pixel position on a track of the given width by delegating to
 * RangeSliderContent.toPosition.
 */
package io.appmaster.ui.component

import kotlin.ranges.ClosedFloatingPointRange

class SliderOffsetMapper(
    private val valueRange: ClosedFloatingPointRange<Float>,
    private val width: Float
) : (Float) -> Float {
    override fun invoke(value: Float): Float {
        return RangeSliderContent.toPosition(
            valueRange,
            width,
            value
        )
    }
}
