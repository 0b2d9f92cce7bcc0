/*
 * Maps a slider value to its offset along a track of the given width, forwarding both to
 * RangeSliderContent.toPosition.
 */
package io.appmaster.ui.component

import kotlin.ranges.ClosedFloatingPointRange

class SliderOffsetMapperAlt(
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
