/*
 * Text foreground style painted by a shader brush with its own alpha. It has no solid color, so
 * color reports Color.Unspecified. Equality and hashing cover brush and alpha together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.textstyle

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.text.style.TextForegroundStyle

internal class BrushForegroundStyle(
    override val brush: ShaderBrush,
    override val alpha: Float
) : TextForegroundStyle {
    override val color: Color
        get() = Color.Unspecified

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrushForegroundStyle) return false

        if (brush != other.brush) return false
        // compareTo is used instead of != on floats: NaN equals NaN, and 0.0f differs from -0.0f,
        // which matches Float.hashCode.
        if (alpha.compareTo(other.alpha) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = brush.hashCode()
        result = 31 * result + alpha.hashCode()
        return result
    }

    override fun toString(): String {
        return "BrushStyle(" +
            "value=$brush, " +
            "alpha=$alpha)"
    }
}
