/*
 * Builds a cached dashed-border drawer for any shape. The invoke step runs when the draw cache is
 * built and works out the outline and pixel sizes once. The returned block then draws the content
 * and the border on each frame. Rectangular outlines are drawn as four dashed lines set in by half
 * the stroke width. Rounded and generic outlines are drawn by stroking the outline path with a
 * wider dashed stroke inside a clip to that path. A zero stroke width or an empty size leaves only
 * the content.
 */
package io.appmaster.ui.util

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isSimple
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.unit.Dp

class BorderDrawWithCache(
    private val shape: Shape,
    private val borderWidth: Dp,
    private val dashLength: Dp,
    private val gapLength: Dp,
    private val brush: Brush,
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(scope: CacheDrawScope): DrawResult {
        val outline = shape.createOutline(scope.size, scope.layoutDirection, scope)
        // Dp.Hairline is a zero dp width, so it is mapped to one pixel to keep a hairline border
        // visible.
        val strokeWidth = if (borderWidth == Dp.Hairline) 1f else with(scope) { borderWidth.toPx() }

        val stroke: Stroke?
        val insetOutline: Outline?
        val insetPath: Path?
        val borderPath: Path?

        val insetOffset: Float

        // If the stroke width is zero or negative, or one side of the area is empty, every drawing
        // value stays null and the draw block draws only the content.
        if (strokeWidth > 0f && scope.size.minDimension > 0f) {
            // Rectangles need no paths or clips. Only the dashed stroke is kept, and its width
            // sets the half-width inset used when drawing.
            if (outline is Outline.Rectangle) {
                borderPath = null
                insetPath = null
                insetOffset = 0f
                insetOutline = null
                stroke = Stroke(
                    width = strokeWidth,
                    pathEffect = PathEffect.dashPathEffect(
                        floatArrayOf(with(scope) { dashLength.toPx() }, with(scope) { gapLength.toPx() })
                    )
                )
            } else {
                // Non-rectangular outlines are stroked through a clip path built from an inset copy of the outline.
                val clipStrokeWidth = strokeWidth * 1.2f
                // The clip stroke is 20% wider than the border, and the inset is the border width
                // minus half of that. For example, strokeWidth 10 gives a 12 px stroke and a 4 px
                // inset, so the inset outline is 8 px narrower and 8 px shorter.
                insetOffset = strokeWidth - clipStrokeWidth / 2f
                // The shape is asked again for the smaller size, so its corners are computed for
                // that size and its kind can differ from the outer outline's kind.
                insetOutline = shape.createOutline(
                    Size(
                        scope.size.width - insetOffset * 2f,
                        scope.size.height - insetOffset * 2f
                    ),
                    scope.layoutDirection,
                    scope
                )

                stroke = Stroke(
                    width = clipStrokeWidth,
                    pathEffect = PathEffect.dashPathEffect(
                        floatArrayOf(with(scope) { dashLength.toPx() }, with(scope) { gapLength.toPx() })
                    )
                )

                borderPath =
                    when (outline) {
                        is Outline.Rounded -> Path().also {
                            it.addRoundRect(outline.roundRect)
                        }
                        is Outline.Generic -> outline.path
                        else -> null
                    }

                // The inset path is moved by insetOffset on both axes. Simple round rects get no
                // path here, because their branch in the draw block uses clipRect on the rect
                // bounds instead.
                insetPath =
                    when (insetOutline) {
                        is Outline.Rounded ->
                            if (insetOutline.roundRect.isSimple) {
                                null
                            } else {
                                Path().also {
                                    it.addRoundRect(insetOutline.roundRect)
                                    it.translate(Offset(insetOffset, insetOffset))
                                }
                            }
                        is Outline.Generic -> Path().also {
                            it.addPath(insetOutline.path, Offset(insetOffset, insetOffset))
                        }
                        else -> null
                    }
            }
        } else {
            borderPath = null
            insetPath = null
            insetOffset = 0f
            insetOutline = null
            stroke = null
        }

        // Everything above runs when the cache is built. The block below runs on each draw and
        // only reads the captured values.
        return scope.onDrawWithContent {
            this.drawContent()
            // The content is drawn first, so the border paints over it.
            if (stroke == null) return@onDrawWithContent
            if (outline is Outline.Rectangle) {
                // Each side is drawn as its own line, moved inward by half the stroke so the whole
                // stroke stays inside the bounds. With a 4 px stroke on a 100×40 area, the top
                // line runs at y = 2 and the right line at x = 98.
                val inset = stroke.width / 2;
                // The dash interval is recomputed in pixels here. Each side restarts it at phase 0
                // from its left or top end.
                val dashArr =
                    floatArrayOf(dashLength.toPx(), gapLength.toPx())
                val phase = 0f

                val topStrokeStart = Offset(0f, 0f + inset)
                val topStrokeEnd = Offset(size.width, 0f + inset)

                val bottomStrokeStart = Offset(0f, size.height - inset)
                val bottomStrokeEnd = Offset(size.width, size.height - inset)

                val leftStrokeStart = Offset(0f + inset, 0f)
                val leftStrokeEnd = Offset(0f + inset, size.height)

                val rightStrokeStart = Offset(size.width - inset, 0f)
                val rightStrokeEnd = Offset(size.width - inset, size.height)

                drawLine(
                    brush,
                    topStrokeStart,
                    topStrokeEnd,
                    stroke.width,
                    pathEffect = PathEffect.dashPathEffect(
                        dashArr, phase
                    )
                )
                drawLine(
                    brush,
                    bottomStrokeStart,
                    bottomStrokeEnd,
                    stroke.width,
                    pathEffect = PathEffect.dashPathEffect(
                        dashArr, phase
                    )
                )
                drawLine(
                    brush,
                    leftStrokeStart,
                    leftStrokeEnd,
                    stroke.width,
                    pathEffect = PathEffect.dashPathEffect(
                        dashArr, phase
                    )
                )
                drawLine(
                    brush,
                    rightStrokeStart,
                    rightStrokeEnd,
                    stroke.width,
                    pathEffect = PathEffect.dashPathEffect(
                        dashArr, phase
                    )
                )
            } else {
                if (borderPath != null) {
                    // Drawing inside this block is limited to the area within the border path. The
                    // dashed stroke is centred on the outline, so only its inner half shows: 6 px
                    // for a 12 px stroke.
                    clipPath(borderPath) {
                        // insetOutline is non-null here, because borderPath is set only in the
                        // non-rectangle branch, which also sets insetOutline. The bare expression
                        // lets the when below smart-cast it.
                        insetOutline!!
                        when (insetOutline) {
                            is Outline.Rounded -> {
                                val rrect = insetOutline.roundRect
                                val insetRrectPath = insetPath
                                // A simple round rect uses clipRect on its bounds, matching the
                                // null insetPath left for that case. Other round rects use the
                                // translated path.
                                if (rrect.isSimple) {
                                    clipRect(
                                        left = rrect.left,
                                        top = rrect.top,
                                        right = rrect.right,
                                        bottom = rrect.bottom,
                                        clipOp = ClipOp.Difference,
                                    ) {
                                    }
                                } else {
                                    clipPath(insetRrectPath!!, clipOp = ClipOp.Difference) {
                                    }
                                }
                            }
                            is Outline.Rectangle -> {
                                clipRect(
                                    left = insetOutline.rect.left,
                                    top = insetOutline.rect.top,
                                    right = insetOutline.rect.right,
                                    bottom = insetOutline.rect.bottom,
                                    clipOp = ClipOp.Difference,
                                ) {
                                }
                            }
                            is Outline.Generic -> {
                                clipPath(insetPath!!, clipOp = ClipOp.Difference) {
                                }
                            }
                        }
                        // Strokes the border path with the dashed stroke, whose width is 1.2 times
                        // strokeWidth.
                        drawPath(borderPath, brush, style = stroke)
                    }
                } else {
                    drawContent()
                    drawRect(brush, style = stroke)
                }
            }
        }
    }
}
