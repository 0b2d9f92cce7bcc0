/*
 * Composable restart callback that calls CircularProgressIndicator again with the stroke width,
 * modifier, brush, color, diameter and angles it captured.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import io.appmaster.ui.component.v4.CircularProgressIndicator

class CircularProgressIndicatorRenderer(
    private val strokeWidth: Float,
    private val modifier: Modifier,
    private val brush: Brush,
    private val colorValue: Long,
    private val diameter: Float,
    private val startAngle: Float,
    private val sweepAngle: Float,
    private val flags: Int,
    private val mask0: Int
) : (Composer, Int) -> Unit {
    /**
     * p1 is ignored. The stored flags are passed with bit 0 set, so 8 becomes 9, and mask0 is
     * forwarded unchanged. colorValue becomes a Color again when its 64 bits are read as a ULong,
     * so a negative Long keeps its bit pattern.
     */
    override fun invoke(composer: Composer, p1: Int) {
        CircularProgressIndicator(
            strokeWidth,
            modifier,
            brush,
            Color(colorValue.toULong()),
            diameter,
            startAngle,
            sweepAngle,
            composer,
            updateChangedFlags(flags or 1),
            mask0
        )
    }
}
