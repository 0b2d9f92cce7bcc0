/*
 * Turns a requested slider value into a stored one: it clamps to the range, snaps to evenly spaced
 * stops when steps is positive, and reports whether the value changed.
 */
package app.render.lambda

import androidx.compose.ui.util.lerp
import io.appmaster.ui.component.v4.V4SliderState
import kotlin.math.abs

class SliderValueChange(
    private val sliderState: V4SliderState
) : (Float) -> Boolean {
    override fun invoke(newValue: Float): Boolean {
        // With range 0..10, a request of 12 becomes 10.
        val coercedValue = newValue.coerceIn(sliderState.valueRange.start, sliderState.valueRange.endInclusive)
        val finalValue = if (sliderState.steps > 0) {
            // Snap to the closest step; the search starts with the largest float as the distance bound
            var distance = Float.MAX_VALUE
            var snapped = coercedValue
            // steps + 2 stops, including both ends: steps 4 on 0..10 gives 0, 2, 4, 6, 8, 10.
            for (i in 0..sliderState.steps + 1) {
                val stop = lerp(
                    sliderState.valueRange.start,
                    sliderState.valueRange.endInclusive,
                    i.toFloat() / (sliderState.steps + 1)
                )
                // The <= lets a later stop win ties: 5 is 1 from both 4 and 6, and snaps to 6.
                if (abs(stop - coercedValue) <= distance) {
                    distance = abs(stop - coercedValue)
                    snapped = stop
                }
            }
            snapped
        } else {
            coercedValue
        }

        // Without an onValueChange callback the value is written directly; onValueChangeFinished
        // then runs and true is returned only for a changed value.
        return if (finalValue != sliderState.value) {
            if (finalValue != sliderState.value) {
                sliderState.onValueChange?.invoke(finalValue) ?: run {
                    sliderState.value = finalValue
                }
            }
            sliderState.onValueChangeFinished?.invoke()
            true
        } else {
            false
        }
    }
}
