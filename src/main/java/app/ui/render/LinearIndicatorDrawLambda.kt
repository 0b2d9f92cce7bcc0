/*
 * Paints a linear indicator into a DrawScope: first the background track, then the bar from 0 to
 * progress in the foreground color. Drawing in this order puts the bar on top. Both layers use the
 * scope's full height.
 */
package app.ui.render

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import io.appmaster.ui.component.widget.drawLinearIndicator
import io.appmaster.ui.component.widget.drawLinearIndicatorBackground

internal class LinearIndicatorDrawLambda (
    private val progress: Float,
    private val backgroundColor: Color,
    private val color: Color
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        val height = scope.size.height
        scope.drawLinearIndicatorBackground(backgroundColor, height)
        scope.drawLinearIndicator(0f, progress, color, height)
    }

}
