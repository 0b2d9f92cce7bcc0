/*
 * Draw callback that paints the slider track from the slider state's tick fractions and current
 * value, using four captured colours.
 */
package app.render.lambda

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

import io.appmaster.ui.component.v4.V4SliderState
import io.appmaster.ui.component.v4.drawTrack

class SliderTrackDrawScope(
    val sliderState: V4SliderState,
    val trackColor: Color,
    val activeColor: Color,
    val inactiveColor: Color,
    val thumbColor: Color
) : (DrawScope) -> Unit {
    /**
     * The range runs from fraction 0 to the value's coerced fraction. For example, a value at 0.4
     * gives a range of 0 to 0.4.
     */
    override fun invoke(scope: DrawScope) = scope.drawTrack(
        sliderState.tickFractions,
        0f,sliderState.coercedValueAsFraction,
        trackColor, activeColor, inactiveColor, thumbColor
    )
}
