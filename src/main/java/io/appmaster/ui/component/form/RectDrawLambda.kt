/*
 * Draws a rectangle from the origin to width by height with the given Paint, directly on the
 * DrawScope's canvas.
 */
package io.appmaster.ui.component.form

import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas

class RectDrawLambda(private val width: Float, private val height: Float, private val paint: Paint) {
    operator fun invoke(scope: DrawScope) {
        scope.drawIntoCanvas { canvas ->
            canvas.drawRect(0f, 0f, width, height, paint)
        }
    }
}
