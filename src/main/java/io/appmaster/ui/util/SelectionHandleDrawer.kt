/*
 * Draws a colour-tinted text selection handle from the draw cache. The handle image and tint
 * filter are built once per cache pass. The draw block checks the visibility callback each frame
 * and paints the handle at the origin only while it returns true.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.createHandleImage
import androidx.compose.foundation.text.selection.drawSelectionHandle
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter

/**
 * Draws the tinted selection handle while it is visible.
 */
class SelectionHandleDrawer(
    private val handleColor: Color,
    private val isHandleVisible: () -> Boolean,
    private val isLtr: Boolean,
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(scope: CacheDrawScope): DrawResult {
        // The handle image is sized from half the draw width, and the cache is rebuilt when the
        // size changes.
        val imageBmp = createHandleImage(scope, scope.size.width / 2f)
        val filter = ColorFilter.tint(handleColor)

        return scope.onDrawWithContent {
            // Visibility is read at draw time rather than cache time, so showing or hiding the
            // handle needs only a redraw. isStart follows isLtr.
            if (isHandleVisible()) {
                drawSelectionHandle(
                    isStart = isLtr,
                    offset = Offset(
                        0F,
                        0F
                    ),
                    imageBmp = imageBmp,
                    filter = filter,
                    scope = scope
                )
            }
        }
    }
}
