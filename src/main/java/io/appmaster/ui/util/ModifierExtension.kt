/*
 * Extension functions that turn widget attribute data (sizes with a unit, corner radius lists,
 * color strings, borders, shadows, gradients) into Compose Modifier chains. Sizes share one
 * encoding: a POINT unit with a non-negative size means that many dp; otherwise -2 means fill the
 * parent, -1 and 0 mean wrap content or a minimum, values from 100 up mean full size, 1 to 99 mean
 * a percentage, and any other negative value gives zero. Corner radius lists always have four
 * entries, mapped in order to top-start, top-end, bottom-end and bottom-start, and POINT entries
 * become dp corners while any other unit becomes a percent corner. Colors given as strings go
 * through ColorTools with a fallback color before use. The Bff and V4 variants repeat the same
 * rules over their own size and gradient types.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.v4.widget.attribute.V4BackgroundGradient
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffGradient
import io.appmaster.sdk.entity.widget.attribute.BffShadow
import io.appmaster.sdk.entity.widget.attribute.BffSize
import io.appmaster.sdk.entity.widget.attribute.BffUnit
import io.appmaster.ui.global.BffViewModel

/**
 * Adds a rounded background only when the color string is non-blank; a blank string returns the
 * receiver unchanged rather than painting Color.Unspecified.
 */
fun Modifier.bffBackground(
    backgroundColor: String, fallbackColor: ColorTools.FallbackColor, colorTools: ColorTools, cornerRadius: List<BffSize>? = null
) = if (backgroundColor.isNotBlank()) {
    background(
        if (backgroundColor.isNotBlank()) colorTools.getColor(backgroundColor, fallbackColor)
            .toComposeColor() else Color.Unspecified, roundedCornerShape(cornerRadius)
    )
} else this

/**
 * Unlike the string overload, this one always adds the background, and a null radius list gives a
 * square-cornered RectangleShape.
 */
fun Modifier.bffBackground(backgroundColor: Color, cornerRadius: List<BffSize>?) =
    background(backgroundColor, roundedCornerShape(cornerRadius))

/**
 * Requires four entries in cornerRadius, because indices 0 to 3 are read directly; a width of zero
 * or less skips both the clip and the border.
 */
fun Modifier.bffBorder(
    borderWidth: Int,
    borderColor: String,
    fallbackColor: ColorTools.FallbackColor,
    colorTools: ColorTools,
    cornerRadius: List<BffSize>
) = if (borderWidth > 0) {
    // Same corner mapping as roundedCornerShape: index 0 top-start, 1 top-end, 2 bottom-end, 3
    // bottom-start, with non-POINT sizes treated as percentages of the shape.
    val shape = RoundedCornerShape(
        if (cornerRadius[0].unit == BffUnit.POINT) CornerSize(cornerRadius[0].size.dp)
        else CornerSize(cornerRadius[0].size),
        if (cornerRadius[1].unit == BffUnit.POINT) CornerSize(cornerRadius[1].size.dp)
        else CornerSize(cornerRadius[1].size),
        if (cornerRadius[2].unit == BffUnit.POINT) CornerSize(cornerRadius[2].size.dp)
        else CornerSize(cornerRadius[2].size),
        if (cornerRadius[3].unit == BffUnit.POINT) CornerSize(cornerRadius[3].size.dp)
        else CornerSize(cornerRadius[3].size),
    )
    // Clipping before the border keeps the content inside the same rounded outline the stroke
    // follows. This overload adds no inner padding, so content can sit under the stroke.
    clip(shape).border(
        borderWidth.dp,
        if (borderColor.isNotBlank()) colorTools.getColor(borderColor, fallbackColor)
            .toComposeColor() else Color.Unspecified,
        shape
    )
} else this

fun Modifier.bffBorder(
    width: Int, color: Color, cornerRadius: List<BffSize>
) = if (width > 0) {
    val shape = RoundedCornerShape(
        if (cornerRadius[0].unit == BffUnit.POINT) CornerSize(cornerRadius[0].size.dp)
        else CornerSize(cornerRadius[0].size),
        if (cornerRadius[1].unit == BffUnit.POINT) CornerSize(cornerRadius[1].size.dp)
        else CornerSize(cornerRadius[1].size),
        if (cornerRadius[2].unit == BffUnit.POINT) CornerSize(cornerRadius[2].size.dp)
        else CornerSize(cornerRadius[2].size),
        if (cornerRadius[3].unit == BffUnit.POINT) CornerSize(cornerRadius[3].size.dp)
        else CornerSize(cornerRadius[3].size),
    )
    // The trailing padding by the border width moves content inside the stroke; for example, a 2
    // px-wide border insets the content by 2.dp on every side.
    clip(shape).border(width.dp, color, shape).padding(width.dp)
} else this

/**
 * Sizes a square for a circular indicator: each axis is resolved against the parent minus margins,
 * the smaller axis wins, and defaultSpace is removed from both sides.
 */
fun Modifier.bffCircularProgressBaSize(
    width: BffSize,
    height: BffSize,
    parentHeight: Int,
    parentWidth: Int,
    margin: List<Int> = listOf(0, 0, 0, 0),
    minSize: Dp = Dp.Unspecified,
    defaultSpace: Dp = 8.dp,
): Modifier {
    // Margins are ordered top, end, bottom, start, so indices 0 and 2 are vertical and 1 and 3
    // horizontal.
    val tempHeight = parentHeight - (margin[0] + margin[2])
    val tempWidth = parentWidth - (margin[1] + margin[3])

    // Negative POINT values are not taken as dp; they fall through to the when and follow the
    // fill, wrap or zero rules.
    val heightDp = if (height.unit == BffUnit.POINT && height.size >= 0) height.size.dp
    else when (height.size) {
        -2 -> tempHeight.dp
        -1, 0 -> minSize
        else -> {
            // Example: parentHeight 200 with top and bottom margins of 10 gives tempHeight 180; a
            // size of 50 gives 90.dp, and a size of 150 caps at 180.dp.
            if (height.size >= 100) tempHeight.dp
            else if (height.size <= 0) 0.dp
            else (tempHeight.toFloat() * height.size / 100f).dp
        }
    }
    val widthDp = if (width.unit == BffUnit.POINT && width.size >= 0) width.size.dp
    else when (width.size) {
        -2 -> tempWidth.dp
        -1, 0 -> minSize
        else -> {
            if (width.size >= 100) tempWidth.dp
            else if (width.size <= 0) 0.dp
            else (tempWidth.toFloat() * width.size / 100f).dp
        }
    }
    // Takes the smaller axis so the circle fits both ways; with a 90.dp height and a 120.dp width
    // the result is 90.dp.
    val finalHeight = if (heightDp >= widthDp) widthDp else heightDp
    // With the default 8.dp space, 90.dp becomes a 74.dp square.
    return size((finalHeight - defaultSpace * 2))
}

/**
 * Uses composed so the click modifier is built inside composition for each element that uses it.
 */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.bffClickable(
    widgetWrapper: BffWidgetWrapper, viewModel: BffViewModel, isClickable: Boolean = false, itemId: String? = null,
    itemParams: BffItemParams? = null, isCompact: Boolean = false
) = composed {
    // When isClickable is false, Modifier adds nothing and the receiver is returned as it was.
    // Because a non-null onDoubleClick is given, the combinedClickable gesture detector waits out
    // the double-tap timeout before firing onClick.
    this.then(
        if (isClickable) Modifier.combinedClickable(
            true,
            onLongClick = WidgetLongTapLambda(viewModel, widgetWrapper, isCompact, itemId, itemParams),
            onDoubleClick = NoOpAction,
            onClick = WidgetTapLambda(viewModel, widgetWrapper, isCompact, itemId, itemParams)
        )
        else Modifier
    )
}

/**
 * Clips to corners rounded by [radius] dp.
 */
fun Modifier.round(radius: Int) = clip(RoundedCornerShape(radius.dp))

/**
 * The corner list is passed as is to BffRoundedCornerShape; this does not go through
 * roundedCornerShape.
 */
fun Modifier.bffClip(
    cornerRadius: List<BffSize>
) = clip(BffRoundedCornerShape(cornerRadius))

/**
 * A null corner list draws the gradient into a plain rectangle.
 */
fun Modifier.bffCustomGradient(
    gradient: BffGradient, colorTools: ColorTools, cornerRadius: List<BffSize>? = null
) = background(CustomLinearGradient(gradient, colorTools), roundedCornerShape(cornerRadius))

/**
 * fillHeight overrides every size rule. With isChild true, any fill or percentage becomes a full
 * fillMaxHeight, so percentages only take effect when isChild is false.
 */
fun Modifier.bffHeight(
    height: BffSize, fillHeight: Boolean = false, isChild: Boolean = false, minHeight: Dp = Dp.Unspecified
) = if (fillHeight) fillMaxHeight()
    else if (height.unit == BffUnit.POINT && height.size >= 0) height(height.size.dp)
    else when (height.size) {
        -2 -> {
            // fillMaxHeight(1f) and fillMaxHeight() give the same result, so both branches fill
            // the full height.
            if (!isChild) fillMaxHeight(1f)
            else fillMaxHeight()
        }
        -1, 0 -> wrapContentHeight().heightIn(min = minHeight)
        else -> {
            // Example: a size of 40 with isChild false gives fillMaxHeight(0.4f); a size of 120
            // fills the full height.
            if (height.size >= 100) {
                if (!isChild) fillMaxHeight(1f)
                else fillMaxHeight()
            }
            else if (height.size <= 0) height(0.dp)
            else if (!isChild) fillMaxHeight(height.size.toFloat() / 100)
            else fillMaxHeight()
        }
    }

/**
 * Takes a plain dp value and no unit rules; fillHeight wins over the number.
 */
fun Modifier.bffHeightFloat(height: Int, fillHeight: Boolean) =
    if (fillHeight) fillMaxHeight()
    else height(height.dp)

/**
 * Unlike the widget sizers, the wrap and fill codes both map to a fixed share of the given
 * parentHeight rather than to a layout-driven fill.
 */
fun Modifier.bffListHeight(height: BffSize, parentHeight: Int): Modifier {
    if (height.unit == BffUnit.POINT && height.size >= 0) {
        return this.height(height.size.dp)
    }
    // The percentage is computed in integer arithmetic before the dp conversion: a size of 33 with
    // parentHeight 250 gives 8250 / 100 = 82.dp, with the fraction dropped. The wrap and fill
    // codes give 30 percent, so 250 becomes 75.dp.
    return when (height.size) {
        -2, -1, 0 -> this
            .height((parentHeight * 0.3f).dp)
        else -> {
            if (height.size >= 100) {
                this.height((parentHeight).dp)
            }
            else if (height.size <= 0) this.height(0.dp)
            else this.height((height.size * parentHeight / 100).dp)
        }
    }
}

// Lists are ordered top, end, bottom, start; negative sums are clamped to zero.
fun Modifier.bffPadding(
    parentPadding: List<Int> = listOf(0, 0, 0, 0), padding: List<Int> = listOf(0, 0, 0, 0),
    margin: List<Int> = listOf(0, 0, 0, 0)
): Modifier {
    // Margin, own padding and parent padding add up per side, so a negative margin can cancel
    // padding; for example, -8 + 4 + 0 gives -4, which is clamped to 0.
    val top = margin[0] + padding[0] + parentPadding[0]
    val right = margin[1] + padding[1] + parentPadding[1]
    val bottom = margin[2] + padding[2] + parentPadding[2]
    val left = margin[3] + padding[3] + parentPadding[3]
    // Compose padding takes start, top, end, bottom, so the values are reordered from the list
    // order here.
    return this.padding((if (left < 0) 0 else left).dp, (if (top < 0) 0 else top).dp, (if (right < 0) 0 else right).dp, (if (bottom < 0) 0 else bottom).dp)
}

/**
 * Draws the shadow behind the content during the draw phase, so it affects no layout size; spread
 * is multiplied by scale and is not converted from dp.
 */
fun Modifier.bffShadow(
    shadow: BffShadow,
    colorTools: ColorTools,
    scale: Float,
    border: BffBorder = BffBorder()
) = drawBehind {
    // The fallback color here is always black, whatever fallback the caller uses elsewhere.
    val shadowColor = colorTools.getShadowColor(shadow.color, ColorTools.FallbackColor.BLACK)
    val color = shadowColor.first.toComposeColor()
    val transparent = color.copy(alpha = 0f).toArgb()
    // When the second element of the returned pair is 1 the color is used as is; otherwise its
    // alpha is forced to 0.99.
    val shadowColorArgb = if (shadowColor.second == 1) color.toArgb() else color.copy(alpha = .99f).toArgb()
    val canvas = drawContext.canvas
    val paint = Paint()
    val frameworkPaint = paint.asFrameworkPaint()
    // The paint body is fully transparent, so only the shadow layer shows, not the rectangle
    // itself.
    frameworkPaint.color = transparent
    // On Android a shadow radius of 0 removes the shadow layer, so a blur of zero or less is
    // replaced by 0.1 px to keep a hard-edged shadow.
    frameworkPaint.setShadowLayer(
        if (shadow.blur > 0) shadow.blur.dp.toPx() else .1f,
        shadow.offset.x.dp.toPx(),
        shadow.offset.y.dp.toPx(),
        shadowColorArgb
    )
    // Opposite corners are paired: top-start and bottom-end give the vertical radius, and top-end
    // and bottom-start give the horizontal one, each taking the larger size of its pair. The sizes
    // are read as dp whatever their unit.
    val halfRadius = kotlin.math.max(border.radius[0].size, border.radius[2].size)
    val finalRadius = kotlin.math.max(border.radius[1].size, border.radius[3].size)
    // The rectangle grows by spread times scale on every side; for example, spread 4 and scale 2
    // extend it by 8 px past each edge. Zero radii become 0.1 px.
    canvas.drawRoundRect(
        -shadow.spread.toFloat() * scale,
        -shadow.spread.toFloat() * scale,
        size.width + shadow.spread * scale,
        size.height + shadow.spread * scale,
        if (finalRadius > 0) finalRadius.dp.toPx() else .1f,
        if (halfRadius > 0) halfRadius.dp.toPx() else .1f,
        paint
    )
}

/**
 * For a stack child, every non-POINT code other than -1 and 0, including percentages, -2 and other
 * negatives, fills the full height.
 */
fun Modifier.bffStackChildHeight(height: BffSize, minHeight: Dp = Dp.Unspecified, fillHeight: Boolean = false) =
    if (fillHeight) fillMaxHeight()
    else if (height.unit == BffUnit.POINT && height.size >= 0) height(height.size.dp)
    else when (height.size) {
        -1, 0 -> wrapContentHeight().heightIn(min = minHeight)
        else -> fillMaxHeight()
    }

/**
 * Width counterpart of bffStackChildHeight: only wrap codes and POINT sizes avoid a full fill.
 */
fun Modifier.bffStackChildWidth(width: BffSize, minWidth: Dp = Dp.Unspecified, fillWidth: Boolean = false) =
    if (fillWidth) fillMaxWidth()
    else if (width.unit == BffUnit.POINT && width.size >= 0) width(width.size.dp)
    else when (width.size) {
        -1, 0 -> wrapContentWidth().widthIn(min = minWidth)
        else -> fillMaxWidth()
    }

/**
 * Resolves a widget height against a known parent height, where -1 means the parent height is
 * unknown. With a known parent it sets fixed dp heights from parent minus vertical margins;
 * without one it falls back to fill modifiers.
 */
fun Modifier.bffWidgetHeight(
    height: BffSize,
    parentHeight: Int,
    fillHeight: Boolean = false,
    margin: List<Int> = listOf(0, 0, 0, 0),
    onlyMinHeight: Boolean = false,
    minHeight: BffSize = BffSize(),
    maxHeight: BffSize = BffSize(),
    initMinMaxSize: Boolean = true
): Modifier {
    // Example: parentHeight 400 with margins of 8 on top and 12 on the bottom gives 380, so a size
    // of 25 sets 95.dp.
    val tempHeight = parentHeight - (margin[0] + margin[2])
    var finalModifier: Modifier
    // fillHeight only takes over when the size is negative; a non-negative POINT size or a
    // percentage still wins over fillHeight.
    if (fillHeight && height.size < 0) {
        finalModifier = if (parentHeight != -1) height(tempHeight.dp)
        else fillMaxHeight()
    } else {
        finalModifier = if (height.unit == BffUnit.POINT && height.size >= 0) {
            height(height.size.dp)
        } else when (height.size) {
            -2 ->
                if (parentHeight != -1) height(tempHeight.dp)
                else fillMaxHeight()
            -1, 0 -> wrapContentHeight()
            else -> {
                // The early return on a size of zero or less (other than -1 and 0) gives
                // height(0.dp) and skips the min and max constraints below.
                if (height.size >= 100) {
                    if (parentHeight != -1) height(tempHeight.dp)
                    else fillMaxHeight()
                }
                else if (height.size <= 0) return height(0.dp)
                else if (parentHeight != -1) height((tempHeight.toFloat() * height.size / 100f).dp)
                else fillMaxHeight(height.size.toFloat() / 100)
            }
        }
    }
    // Min and max are resolved by BffSize.getValue from the parent height and the vertical margin
    // sum, and only positive results become constraints; zero or less leaves that bound
    // unspecified.
    if (initMinMaxSize) {
        val minHeightDp = minHeight.getValue(parentHeight, margin[0] + margin[2])
        val maxHeightDp = maxHeight.getValue(parentHeight, margin[0] + margin[2])
        finalModifier = finalModifier.heightIn(
            if (minHeightDp > 0) minHeightDp.dp else Dp.Unspecified,
            if (maxHeightDp > 0) maxHeightDp.dp else Dp.Unspecified
        )
    }
    return finalModifier
}

/**
 * Width counterpart of bffWidgetHeight, but margins are treated differently: fill cases use the
 * full parentWidth, and only the percentage case subtracts the horizontal margins.
 */
fun Modifier.bffWidgetWidth(
    width: BffSize,
    parentWidth: Int,
    fillWidth: Boolean = false,
    ifAutoFillWidth: Boolean = false,
    margin: List<Int> = listOf(0, 0, 0, 0),
    minWidth: BffSize = BffSize(),
    maxWidth: BffSize = BffSize(),
    initMinMaxSize: Boolean = true
): Modifier {
    // Holds the sum of the end and start margins, not the parent width less margins.
    val tempWidth = margin[1] + margin[3]
    var finalModifier: Modifier
    // ifAutoFillWidth turns the -1 wrap code into a fill, but leaves 0 as wrap content.
    if (fillWidth || (ifAutoFillWidth && width.size == -1)) {
        finalModifier = if (parentWidth != -1) width(parentWidth.dp)
        else fillMaxWidth()
    } else {
        finalModifier = if (width.unit == BffUnit.POINT && width.size >= 0) width(width.size.dp)
        else when (width.size) {
            -2 ->
                if (parentWidth != -1) width(parentWidth.dp)
                else fillMaxWidth()
            -1, 0 -> wrapContentWidth()
            else -> {
                // Example: parentWidth 360 with start and end margins of 16 and a size of 50 gives
                // 180 - 32 = 148.dp, while a size of 100 gives the full 360.dp.
                if (width.size >= 100) {
                    if (parentWidth != -1) width(parentWidth.dp)
                    else fillMaxWidth()
                }
                else if (width.size <= 0) return width(0.dp)
                else if (parentWidth != -1) width((parentWidth.toFloat() * width.size / 100f - tempWidth).dp)
                else fillMaxWidth(width.size.toFloat() / 100)
            }
        }
    }
    // Same rule as the height version: a min or max value of zero or less adds no bound, and the
    // early zero-width return above skips this step.
    if (initMinMaxSize) {
        val minWidthDp = minWidth.getValue(parentWidth, margin[1] + margin[3])
        val maxWidthDp = maxWidth.getValue(parentWidth, margin[1] + margin[3])
        finalModifier = finalModifier.widthIn(
            if (minWidthDp > 0) minWidthDp.dp else Dp.Unspecified,
            if (maxWidthDp > 0) maxWidthDp.dp else Dp.Unspecified
        )
    }
    return finalModifier
}

/**
 * Mirrors bffHeight: percentages apply only when isChild is false, and with isChild true every
 * fill or percentage becomes fillMaxWidth().
 */
fun Modifier.bffWidth(width: BffSize, fillWidth: Boolean = false, minWidth: Dp = Dp.Unspecified, isChild: Boolean = false) =
    if (fillWidth) fillMaxWidth()
    else if (width.unit == BffUnit.POINT && width.size >= 0) width(width.size.dp)
    else when (width.size) {
        -2 -> {
            if (!isChild) fillMaxWidth(1f)
            else fillMaxWidth()
        }
        -1, 0 -> wrapContentWidth().widthIn(min = minWidth)
        else -> {
            if (width.size >= 100) {
                if (!isChild) fillMaxWidth(1f)
                else fillMaxWidth()
            }
            else if (width.size <= 0) width(0.dp)
            else if (!isChild) fillMaxWidth(width.size.toFloat() / 100)
            else fillMaxWidth()
        }
    }

/**
 * Chooses how to draw a border from its style. Styles other than "solid" and "double" go to the
 * Dp-based dashedBorder overload with a segment length of 2.dp for "dotted" and 5.dp otherwise.
 * Solid and double borders are drawn by bffBorder.
 */
fun Modifier.dashedBorder(
    border: BffBorder,
    fallbackColor: ColorTools.FallbackColor,
    colorTools: ColorTools
): Modifier {
    val shape = RoundedCornerShape(
        if (border.radius[0].unit == BffUnit.POINT) CornerSize(border.radius[0].size.dp)
        else CornerSize(border.radius[0].size),
        if (border.radius[1].unit == BffUnit.POINT) CornerSize(border.radius[1].size.dp)
        else CornerSize(border.radius[1].size),
        if (border.radius[2].unit == BffUnit.POINT) CornerSize(border.radius[2].size.dp)
        else CornerSize(border.radius[2].size),
        if (border.radius[3].unit == BffUnit.POINT) CornerSize(border.radius[3].size.dp)
        else CornerSize(border.radius[3].size),
    )
    return if (border.width > 0) {
        // The solid and double branch passes ColorTools.FallbackColor.PRIMARY to bffBorder, not
        // the fallbackColor given to this function. The shape built above is only used by the
        // dashed branch.
        if (border.style != "solid" && border.style != "double") dashedBorder(
            border.width.dp,
            if (border.color.isNotBlank()) colorTools.getColor(border.color, fallbackColor)
                .toComposeColor() else Color.Unspecified,
            shape,
            when (border.style) {
                "dashed" -> 5.dp
                "dotted" -> 2.dp
                "double" -> 5.dp
                else -> 5.dp
            },
            4.dp
        )
        else bffBorder(
            border.width,
            border.color,
            ColorTools.FallbackColor.PRIMARY,
            colorTools,
            border.radius
        )
    } else this
}

/**
 * Color-based version of the style switch; its solid and double path uses the Color overload of
 * bffBorder, which also pads the content by the border width.
 */
fun Modifier.dashedBorder(
    width: Int, color: Color, cornerRadius: List<BffSize>, style: String
): Modifier {
    val shape = RoundedCornerShape(
        if (cornerRadius[0].unit == BffUnit.POINT) CornerSize(cornerRadius[0].size.dp)
        else CornerSize(cornerRadius[0].size),
        if (cornerRadius[1].unit == BffUnit.POINT) CornerSize(cornerRadius[1].size.dp)
        else CornerSize(cornerRadius[1].size),
        if (cornerRadius[2].unit == BffUnit.POINT) CornerSize(cornerRadius[2].size.dp)
        else CornerSize(cornerRadius[2].size),
        if (cornerRadius[3].unit == BffUnit.POINT) CornerSize(cornerRadius[3].size.dp)
        else CornerSize(cornerRadius[3].size),
    )
    // The "double" entry is never used for drawing, because "double" goes to the solid branch
    // below.
    val dash = when (style) {
        "dashed" -> 5.dp
        "dotted" -> 2.dp
        "double" -> 5.dp
        else -> 5.dp
    }
    // A width of zero or less returns the receiver with no border of any style.
    return if (width > 0) {
        if (style != "solid" && style != "double") dashedBorder(
            width.dp, color, shape, dash, 4.dp
        )
        else bffBorder(width, color, cornerRadius)
    } else this
}

/**
 * Shared by the background and gradient helpers; a null list means square corners, and a non-null
 * list must have at least four entries.
 */
fun roundedCornerShape(cornerRadius: List<BffSize>?): Shape = if (cornerRadius != null) {
    RoundedCornerShape(
        if (cornerRadius[0].unit == BffUnit.POINT) CornerSize(cornerRadius[0].size.dp)
        else CornerSize(cornerRadius[0].size),
        if (cornerRadius[1].unit == BffUnit.POINT) CornerSize(cornerRadius[1].size.dp)
        else CornerSize(cornerRadius[1].size),
        if (cornerRadius[2].unit == BffUnit.POINT) CornerSize(cornerRadius[2].size.dp)
        else CornerSize(cornerRadius[2].size),
        if (cornerRadius[3].unit == BffUnit.POINT) CornerSize(cornerRadius[3].size.dp)
        else CornerSize(cornerRadius[3].size),
    )
} else RectangleShape


/**
 * Same blank-string rule as bffBackground, but radii are a plain Int list passed to
 * V4RoundedCornerShape.
 */
fun Modifier.v4Background(
    backgroundColor: String, fallbackColor: ColorTools.FallbackColor, colorTools: ColorTools, cornerRadius: List<Int>
) = if (backgroundColor.isNotBlank()) {
    background(
        if (backgroundColor.isNotBlank()) colorTools.getColor(backgroundColor, fallbackColor)
            .toComposeColor() else Color.Unspecified, V4RoundedCornerShape(cornerRadius)
    )
} else this

/**
 * Same square-sizing rules as bffCircularProgressBaSize, but V4Size chooses its when branch by
 * sizeInt and computes percentages from size converted to Float.
 */
fun Modifier.v4CircularProgressBaSize(
    width: V4Size,
    height: V4Size,
    parentHeight: Int,
    parentWidth: Int,
    margin: List<Int> = listOf(0, 0, 0, 0),
    minSize: Dp = Dp.Unspecified,
    defaultSpace: Dp = 8.dp,
): Modifier {
    val tempHeight = parentHeight - (margin[0] + margin[2])
    val tempWidth = parentWidth - (margin[1] + margin[3])

    // The special codes are matched on sizeInt, while the range checks and percentage use size, so
    // the two values together decide the result.
    val heightDp = if (height.unit == V4Unit.POINT && height.size >= 0) height.size.toFloat().dp
    else when (height.sizeInt) {
        -2 -> tempHeight.dp
        -1, 0 -> minSize
        else -> {
            if (height.size >= 100) tempHeight.dp
            else if (height.size <= 0) 0.dp
            else (tempHeight.toFloat() * height.size.toFloat() / 100f).dp
        }
    }
    val widthDp = if (width.unit == V4Unit.POINT && width.size >= 0) width.size.toFloat().dp
    else when (width.sizeInt) {
        -2 -> tempWidth.dp
        -1, 0 -> minSize
        else -> {
            if (width.size >= 100) tempWidth.dp
            else if (width.size <= 0) 0.dp
            else (tempWidth.toFloat() * width.size.toFloat() / 100f).dp
        }
    }
    // Example: a 120.dp height and a 90.dp width keep 90.dp, and removing 8.dp from each side
    // gives a 74.dp square.
    val finalHeight = if (heightDp >= widthDp) widthDp else heightDp
    return size((finalHeight - defaultSpace * 2))
}

/**
 * Clips with V4RoundedCornerShape built from a plain Int radius list, not from BffSize entries.
 */
fun Modifier.v4Clip(
    radius: List<Int>
) = clip(V4RoundedCornerShape(radius))

/**
 * The gradient comes from V4BackgroundGradient, but corners still use BffSize and
 * roundedCornerShape, so a null list draws a plain rectangle.
 */
fun Modifier.v4CustomGradient(
    gradient: V4BackgroundGradient, colorTools: ColorTools, cornerRadius: List<BffSize>? = null
) = background(V4LinearGradient(gradient, colorTools), roundedCornerShape(cornerRadius))
