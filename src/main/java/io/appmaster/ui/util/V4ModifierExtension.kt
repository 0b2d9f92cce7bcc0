/*
 * Converts V4 widget attributes into Compose Modifier chains for size, borders, shadows and tap
 * handling. Sizes follow a numeric convention checked in order: a POINT size of zero or more is a
 * fixed dp value, -1 or 0 wraps content, and -2 or 100 and above fills the parent. Values between
 * 0 and 100 are percentages, and other negatives give zero. A known parent size (anything but -1)
 * turns fills and percentages into explicit dp values; otherwise the fraction modifiers are used.
 * The functions share no state, and each returns a new modifier built on its receiver.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.v4.widget.V4BaseWidget
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.v4.widget.attribute.V4Border
import io.appmaster.sdk.entity.v4.widget.attribute.V4BorderStyle
import io.appmaster.sdk.entity.v4.widget.attribute.V4Shadow
import io.appmaster.sdk.entity.v4.widget.attribute.V4Size
import io.appmaster.sdk.entity.v4.widget.attribute.V4Unit
import io.appmaster.ui.global.BffViewModel

/**
 * Resolves a height from a V4Size and the parent height in dp, treating margin indices 0 and 2 as
 * the vertical margins, then optionally clamps it with the min/max sizes.
 */
fun Modifier.v4WidgetHeight(
    height: V4Size,
    parentHeight: Int,
    fillHeight: Boolean = false,
    margin: List<Int> = listOf(0,0,0,0),
    onlyMinHeight: Boolean = false,
    minHeight: V4Size = V4Size(),
    maxHeight: V4Size = V4Size(),
    initMinMaxSize: Boolean = true,
): Modifier {
    // The fill flag only takes effect for negative sizes, so a fixed or percent height still wins.
    // For example, size -1 with fillHeight true fills instead of wrapping.
    val height = when (fillHeight && height.size < 0.0) {
        true -> {
            if (parentHeight != -1) {
                // Parent 400 with margins 10 and 10 gives 380dp.
                height((parentHeight - (margin[0] + margin[2])).dp)
            } else {
                fillMaxHeight()
            }
        }
        false -> {
            when {
                // POINT is checked first, so a POINT size of 0 becomes a fixed 0dp height rather
                // than wrapping.
                height.unit == V4Unit.POINT && height.size >= 0.0 -> {
                    height(height.size.toFloat().dp)
                }
                height.size == -1.0 || height.size == 0.0 -> {
                    wrapContentHeight()
                }
                height.size == -2.0 -> {
                    if (parentHeight != -1) {
                        height((parentHeight - (margin[0] + margin[2])).dp)
                    } else {
                        fillMaxHeight()
                    }
                }
                // Percentages of 100 or more are capped at the full margin-reduced parent height.
                height.size >= 100.0 -> {
                    if (parentHeight != -1) {
                        height((parentHeight - (margin[0] + margin[2])).dp)
                    } else {
                        fillMaxHeight()
                    }
                }
                // Catches negatives other than -1 and -2. The early return also skips the min/max
                // clamp below.
                height.size <= 0.0 -> {
                    return height(0.dp)
                }
                else -> {
                    if (parentHeight != -1) {
                        // Percent of the margin-reduced parent: parent 400, margins 10+10, size 50
                        // gives 380*50/100 = 190dp.
                        height(((parentHeight - (margin[0] + margin[2])).toFloat()*height.size.toFloat()/100f).dp)
                    } else {
                        fillMaxHeight(height.size.toFloat()/100f)
                    }
                }
            }
        }
    }
    // With initMinMaxSize false, the resolved modifier is returned unclamped.
    return if (!initMinMaxSize) {
        height
    } else {
        // getValue receives the parent height and the summed vertical margins. Only results above
        // zero become bounds; zero or less leaves that side Dp.Unspecified.
        val minH = minHeight.getValue(parentHeight, margin[0]+margin[2])
        val maxH = maxHeight.getValue(parentHeight, margin[0]+margin[2])
        height.heightIn(
            min = if (minH > 0f) minH.dp else Dp.Unspecified,
            max = if (maxH > 0f) maxH.dp else Dp.Unspecified,
        )
    }
}

/**
 * Simpler rule for stack children: any size that is neither a non-negative POINT value nor -1/0
 * fills the parent, so percentages and -2 are not told apart. minHeight only applies in the wrap
 * case.
 */
fun Modifier.bffStackChildHeight(
    height: V4Size,
    minHeight: Dp = Dp.Unspecified,
    fillHeight: Boolean = false,
): Modifier {
    return when (fillHeight) {
        true -> fillMaxHeight()
        false -> {
            when {
                height.unit == V4Unit.POINT && height.size >= 0.0 -> {
                    height(height.size.toFloat().dp)
                }
                height.size == -1.0 || height.size == 0.0 -> {
                    wrapContentHeight().heightIn(min = minHeight)
                }
                else -> {
                    fillMaxHeight()
                }
            }
        }
    }
}

/**
 * Width counterpart of bffStackChildHeight with the same rules; minWidth applies only when
 * wrapping.
 */
fun Modifier.bffStackChildWidth(
    width: V4Size,
    minWidth: Dp = Dp.Unspecified,
    fillWidth: Boolean = false,
): Modifier {
    return when (fillWidth) {
        true -> fillMaxWidth()
        false -> {
            when {
                width.unit == V4Unit.POINT && width.size >= 0.0 -> {
                    width(width.size.toFloat().dp)
                }
                width.size == -1.0 || width.size == 0.0 -> {
                    wrapContentWidth().widthIn(min = minWidth)
                }
                else -> {
                    fillMaxWidth()
                }
            }
        }
    }
}

/**
 * Width counterpart of v4WidgetHeight using margin indices 1 and 3, so margin needs four entries.
 */
fun Modifier.v4WidgetWidth(
    width: V4Size,
    parentWidth: Int,
    fillWidth: Boolean = false,
    ifAutoFillWidth: Boolean = false,
    margin: List<Int> = listOf(0,0,0,0),
    minWidth: V4Size = V4Size(),
    maxWidth: V4Size = V4Size(),
    initMinMaxSize: Boolean = true,
): Modifier {
    // fillWidth forces a fill for any size, while ifAutoFillWidth turns only a -1 size into a
    // fill; 0 still wraps.
    val width = when (fillWidth || (ifAutoFillWidth && width.size == -1.0)) {
        true -> {
            if (parentWidth != -1) {
                // Unlike the height version, the full parent width is used with no margin
                // deduction.
                width(parentWidth.dp)
            } else {
                fillMaxWidth()
            }
        }
        false -> {
            when {
                width.unit == V4Unit.POINT && width.size >= 0.0 -> {
                    width(width.size.toFloat().dp)
                }
                width.size == -1.0 || width.size == 0.0 -> {
                    wrapContentWidth()
                }
                width.size == -2.0 -> {
                    if (parentWidth != -1) {
                        width(parentWidth.dp)
                    } else {
                        fillMaxWidth()
                    }
                }
                width.size >= 100.0 -> {
                    if (parentWidth != -1) {
                        width(parentWidth.dp)
                    } else {
                        fillMaxWidth()
                    }
                }
                // Early return for other negatives, which skips the clamp below.
                width.size <= 0.0 -> {
                    return width(0.dp)
                }
                else -> {
                    if (parentWidth != -1) {
                        // The percentage is taken of the full parent width and the horizontal
                        // margins are subtracted afterwards: parent 360, size 50, margins 8+8
                        // gives 180-16 = 164dp.
                        width((parentWidth*width.size.toFloat()/100f - (margin[1]+margin[3])).dp)
                    } else {
                        fillMaxWidth(width.size.toFloat()/100f)
                    }
                }
            }
        }
    }
    return if (!initMinMaxSize) {
        width
    } else {
        // Same clamp as for height, using the horizontal margin sum.
        val minW = minWidth.getValue(parentWidth, margin[1]+margin[3])
        val maxW = maxWidth.getValue(parentWidth, margin[1]+margin[3])
        width.widthIn(
            min = if (minW > 0f) minW.dp else Dp.Unspecified,
            max = if (maxW > 0f) maxW.dp else Dp.Unspecified,
        )
    }
}

/**
 * Adds tap handling only when enabled is true. enabled defaults to false, and in that case
 * then(Modifier) leaves the chain unchanged.
 */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.v4Clickable(
    widgetWrapper: V4WidgetWrapper,
    viewModel: BffViewModel,
    enabled: Boolean = false,
    payload: String? = null,
    params: BffItemParams? = null,
    isItem: Boolean = false,
) = composed {
        then(
                if (enabled) {
                        // Long press and tap go to action objects built from the same viewModel,
                        // wrapper, item flag, payload and params. Supplying a double-click handler
                        // makes combinedClickable wait out the double-tap timeout before a single
                        // tap fires.
                        Modifier.combinedClickable(
                                enabled = true,
                                onLongClick = LongTapActionLambda(viewModel, widgetWrapper, isItem, payload, params),
                                onDoubleClick = NoOpAction,
                                onClick = WidgetTapAction(viewModel, widgetWrapper, isItem, payload, params)
                        )
                } else {
                        Modifier
                }
        )
}

/**
 * Draws a solid border. When newShape is null, cornerRadius is read clockwise from top-start
 * (indices 0 to 3) and needs four entries.
 */
fun Modifier.v4Border(
        width: Int,
        color: Color,
        cornerRadius: List<Int> = listOf(0,0,0,0),
        newShape: Shape? = null
): Modifier {
        // A width of zero or less returns the receiver unchanged.
        return if (width > 0) {
                val shape: Shape = if (newShape != null) {
                        newShape
                } else {
                        RoundedCornerShape(
                                topStart = CornerSize(cornerRadius[0].dp),
                                topEnd = CornerSize(cornerRadius[1].dp),
                                bottomEnd = CornerSize(cornerRadius[2].dp),
                                bottomStart = CornerSize(cornerRadius[3].dp),
                        )
                }
                // Clipping first keeps content inside the shape. The trailing padding of the same
                // width insets content so it does not draw under the border stroke.
                clip(shape).border(
                        width.dp,
                        color,
                        shape
                ).padding(width.dp)
        } else {
                this
        }
}

/**
 * Routes an Int-width border by style: SOLID and DOUBLE go to the single-stroke v4Border. Every
 * other style goes to the dashedBorder overload that takes a Dp width and a Shape.
 */
fun Modifier.dashedBorder(
    width: Int,                                 // border width in dp
    color: Color,                               // border color
    cornerRadius: List<Int>,                    // corner radius in dp
    style: V4BorderStyle,
): Modifier {
    // Built before the width check, so cornerRadius always needs four entries.
    val roundedCornerShape = RoundedCornerShape(
            topStart = CornerSize(cornerRadius[0].dp),
            topEnd = CornerSize(cornerRadius[1].dp),
            bottomEnd = CornerSize(cornerRadius[2].dp),
            bottomStart = CornerSize(cornerRadius[3].dp),
    )
    return if (width > 0) {
        when (style) {
            V4BorderStyle.SOLID, V4BorderStyle.DOUBLE -> v4Border(width, color, cornerRadius)
            else -> dashedBorder(
                    width.dp, color, roundedCornerShape,
                    when (style) {
                        // Segment length passed to the overload: 5dp for dashed and 2dp for
                        // dotted, with a fixed 4dp as the last argument.
                        V4BorderStyle.DASHED -> 5.dp
                        V4BorderStyle.DOTTED -> 2.dp
                        V4BorderStyle.DOUBLE -> 5.dp
                        else -> 5.dp
                    }, 4.dp
            )
        }
    } else {
        this
    }
}

/**
 * Same routing as dashedBorder, but width, style and color come from a V4Border. A NONE style or a
 * width of zero or less returns the receiver unchanged.
 */
fun Modifier.v4DashedBorder(
    border: V4Border,
    cornerRadius: List<Int>,                    // corner radius in dp
    fallbackColor: ColorTools.FallbackColor,
    colorTools: ColorTools
): Modifier {
    val roundedCornerShape = RoundedCornerShape(
            topStart = CornerSize(cornerRadius[0].dp),
            topEnd = CornerSize(cornerRadius[1].dp),
            bottomEnd = CornerSize(cornerRadius[2].dp),
            bottomStart = CornerSize(cornerRadius[3].dp),
    )
    return if (border.width > 0 && border.style != V4BorderStyle.NONE) {
        when (border.style) {
            // The solid path resolves the color with getComposeColor and no fallback. The dashed
            // path uses getColor with fallbackColor, and there a blank color string becomes
            // Color.Unspecified.
            V4BorderStyle.SOLID, V4BorderStyle.DOUBLE -> v4Border(
                    border.width,
                    colorTools.getComposeColor(border.color),
                    cornerRadius,
            )
            else -> dashedBorder(
                    border.width.dp,
                    if (border.color.isNotBlank())
                            colorTools.getColor(border.color, fallbackColor).toComposeColor()
                    else Color.Unspecified,
                    roundedCornerShape,
                    when (border.style) {
                            V4BorderStyle.DASHED -> 5.dp
                            V4BorderStyle.DOTTED -> 2.dp
                            V4BorderStyle.DOUBLE -> 5.dp
                            else -> 5.dp
                    }, 4.dp
            )
        }
    } else {
        this
    }
}

fun Modifier.v4DashedBorder(
        widget: V4BaseWidget,
        fallbackColor: ColorTools.FallbackColor,
        colorTools: ColorTools
): Modifier {
    // Takes border and corner radii from the widget, so getRadius must yield four entries.
    return v4DashedBorder(widget.getBorder(), widget.getRadius(), fallbackColor, colorTools)
}

/**
 * Draws a shadow behind the content from the first V4Shadow only; an empty list draws nothing.
 * Offsets and blur are converted from dp to px, while spread is multiplied by scale and used as
 * pixels.
 */
fun Modifier.v4Shadow(
        shadow: List<V4Shadow>,
        colorTools: ColorTools,
        scale: Float,
        radius: List<Int> = listOf(0,0,0,0)
) = drawBehind {
    if (shadow.isNotEmpty()) {
        val blackColor = colorTools.getShadowColor(
                shadow[0].color, ColorTools.FallbackColor.BLACK
        ).let { Pair(it.first.toComposeColor(), it.second) }
        // The paint fill is the same color at alpha 0, so the rounded rect itself is invisible and
        // only its shadow layer shows.
        val transparentColor = blackColor.first
                .copy(alpha = 0f)
                .toArgb()
        val shadowColor = if (blackColor.second == 1) {
            blackColor.first.toArgb()
        } else {
            // Android takes a shadow layer's alpha from the paint when the shadow color is opaque.
            // Forcing alpha 0.99 keeps the color non-opaque, so the transparent paint does not
            // hide the shadow.
            blackColor.first.copy(alpha = 0.99f).toArgb()
        }
        drawIntoCanvas {
            val paint = Paint()
            paint.asFrameworkPaint().apply {
                color = transparentColor
                setShadowLayer(
                        if (shadow[0].blur > 0) {
                            // A shadow layer radius of 0 removes the layer, so a zero or negative
                            // blur becomes 0.1px.
                            shadow[0].blur.dp.toPx()
                        } else {
                            0.1f
        },
                        shadow[0].x.dp.toPx(),
                        shadow[0].y.dp.toPx(),
                        shadowColor
                )
            }
            // The rect grows by spread*scale px on each side: spread 4 with scale 2 spans -8 to
            // width+8 horizontally.
            it.drawRoundRect(
                -shadow[0].spread.toFloat()*scale, -shadow[0].spread.toFloat()*scale,
                        size.width + shadow[0].spread*scale, size.height + shadow[0].spread*scale,
                    when {
                        // One radius pair serves all four corners: x is the larger of indices 1
                        // and 3, y the larger of 0 and 2, and 0.1px is used when both are zero.
                        maxOf(radius[1], radius[3]) > 0 -> maxOf(radius[1], radius[3]).dp.toPx()
                        else -> 0.1f
                    },
                    when {
                        maxOf(radius[0], radius[2]) > 0 -> maxOf(radius[0], radius[2]).dp.toPx()
                        else -> 0.1f
                    },
                    paint
            )
        }
    }
}
