package app.render.lambda

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A rectangle starting at the top-left corner that covers [fraction] of the
 * available width and the full height.
 *
 * @param fraction the relative width of the rectangle
 */
class RoundedFractionShape(val fraction: Float) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // A fraction of 0.25 on a 200x40 size gives a 50x40 rectangle. The fraction is not
        // clamped, and layoutDirection is ignored.
        return Outline.Rectangle(Rect(Offset.Zero, Size(size.width * fraction, size.height)))
    }
}
