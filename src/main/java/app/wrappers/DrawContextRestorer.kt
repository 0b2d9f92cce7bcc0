package app.wrappers

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawContext

/**
 * The closing step of a transformed draw: undoes the canvas save() made before the transform
 * and puts back the draw size captured before it.
 */
object DrawContextRestorer {
    @JvmStatic
    fun restore(drawContext: DrawContext, previousSize: Size) {
        drawContext.canvas.restore()
        drawContext.size = previousSize
    }
}
