/*
 * Restart callback for the two-color CircularProgressIndicator overload. It works like the brush
 * variant but passes color and secondaryColor in the brush and color positions.
 */
package app.ui.render

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.appmaster.ui.component.widget.CircularProgressIndicator

class ColorCircularProgressIndicator(
    val diameter: Float,
    val modifier: Modifier,
    val color: Color,
    val secondaryColor: Color,
    val strokeWidth: Float,
    val startAngle: Float,
    val sweepAngle: Float,
    val changed: Int,
    val defaults: Int
) :
    Function2<Composer, Int, Unit> {
    // Restarts the composable with the saved arguments and change flags
    override fun invoke(composer: Composer, unused: Int) {
        // diameter and strokeWidth become Dp here, so they must hold dp numbers, not pixels.
        // changed gets bit 0 set through updateChangedFlags, and defaults is passed on unchanged.
        CircularProgressIndicator(
            diameter.dp,
            modifier,
            color,
            secondaryColor,
            strokeWidth.dp,
            startAngle,
            sweepAngle,
            composer,
            updateChangedFlags(changed or 1),
            defaults
        )
    }
}
