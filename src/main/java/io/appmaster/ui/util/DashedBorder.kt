/*
 * Adds a dashed outline along a shape's edge, with on and off giving the dash and gap lengths. The
 * Color and BorderStroke overloads only repackage their arguments and forward to the Brush
 * version. That version keeps one BorderDrawWithCache per set of arguments and passes it to
 * drawWithCache as the draw block.
 */
package io.appmaster.ui.util

import android.annotation.SuppressLint
import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.platform.isDebugInspectorInfoEnabled
import androidx.compose.ui.unit.Dp

fun Modifier.dashedBorder(
    width: Dp,
    color: Color,
    shape: Shape = RectangleShape,
    on: Dp,
    off: Dp
) = dashedBorder(width, SolidColor(color), shape, on, off)

fun Modifier.dashedBorder(
    border: BorderStroke,
    shape: Shape = RectangleShape,
    on: Dp,
    off: Dp
) = dashedBorder(border.width, border.brush, shape, on, off)

/**
 * composed gives each element its own remember, so the draw object is rebuilt only when shape,
 * width, on, off or brush changes.
 */
@SuppressLint("UnnecessaryComposedModifier")
fun Modifier.dashedBorder(
    width: Dp,
    brush: Brush,
    shape: Shape,
    on: Dp,
    off: Dp
) = composed(
    factory = {
        val border = remember(shape, width, on, off, brush) { BorderDrawWithCache(shape, width, on, off, brush) }
        then(Modifier.drawWithCache(border))
    },
    inspectorInfo = if (isDebugInspectorInfoEnabled) {{
        // This block runs only when debug inspector info is enabled; a SolidColor brush is
        // reported as its color, and any other brush as itself.
        name = "border"
        properties["width"] = width
        if (brush is SolidColor) {
            properties["color"] = brush.value
            value = brush.value
        } else {
            properties["brush"] = brush
        }
        properties["shape"] = shape
    }} else {
        NoInspectorInfo
    }
)
