/*
 * Restart callback that calls the brush-based CircularProgressIndicator overload again with the
 * arguments captured when it was built, converting diameter and strokeWidth from Float to Dp.
 */
package app.ui.render

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.appmaster.ui.component.widget.CircularProgressIndicator

class BrushCircularProgressIndicator(
    val diameter: Float,
    val modifier: Modifier,
    val brush: Brush,
    val color: Color,
    val strokeWidth: Float,
    val startAngle: Float,
    val sweepAngle: Float,
    val changed: Int,
    val defaults: Int
) :
    Function2<Composer, Int, Unit> {
    // Restarts the composable with the saved arguments and change flags
    override fun invoke(composer: Composer, unused: Int) {
        // The Int the runtime passes is ignored. changed is sent through updateChangedFlags with
        // bit 0 set, and defaults is passed on as stored, so parameters that were left at their
        // defaults stay marked that way.
        CircularProgressIndicator(
            diameter.dp,
            modifier,
            brush,
            color,
            strokeWidth.dp,
            startAngle,
            sweepAngle,
            composer,
            updateChangedFlags(changed or 1),
            defaults
        )
    }
}
