/*
 * Draws a tinted selection-handle image over a node's content. The image is built once per cache
 * pass from half the width. On each draw, the canvas is shifted right by that half width and
 * rotated 45 degrees around the origin, and then the image is drawn with a tint filter.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.createHandleImage
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import app.wrappers.DrawContextRestorer

internal class TintedHandleDrawLambda(val color: Color) : (CacheDrawScope) -> DrawResult {
    override operator fun invoke(scope: CacheDrawScope): DrawResult {
        val size = scope.size
        val distance = size.width / 2f
        val imageBitmap = scope.createHandleImage(distance)
        val colorFilter = ColorFilter.tint(color)
        return scope.onDrawWithContent {
            drawContent()
            val info = this.drawContext
            val size = info.size
            val canvas = info.canvas
            canvas.save()
            try {
                val transform = info.transform
                // Only x moves here. For example, a width of 40 gives a 20-pixel shift right
                // before the rotation.
                transform.translate(distance)
                transform.rotate(45f, Offset.Zero)
                this.drawImage(imageBitmap, colorFilter = colorFilter)
            } finally {
                // Restores the saved canvas state and the previous size
                DrawContextRestorer.restore(info, size)
            }
        }
    }
}
