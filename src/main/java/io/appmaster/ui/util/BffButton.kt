/*
 * Renders clickable Material surfaces whose fill, border and background come from widget
 * attributes rather than from ButtonColors alone. BffButton is the core. It picks a surface color
 * from a BffBackground and draws an optional border through a modifier. Inside the Surface it
 * places a clickable Box that shows the content either directly or wrapped in BffBackgroundBox.
 * BffOutlinedButton and BffTextButton only swap the default colors, padding and elevation before
 * delegating to it. V4Button follows the same Surface, Box and content path, but takes its colors,
 * border and elevation from a V4Button widget's type and appearance, and uses V4BackgroundBox when
 * the background is not empty.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.ExperimentalFoundationApi
import android.util.Log
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4Button
import io.appmaster.sdk.entity.v4.widget.V4ButtonAppearance
import io.appmaster.sdk.entity.v4.widget.attribute.V4Border
import io.appmaster.sdk.entity.v4.widget.attribute.V4BorderStyle
import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.global.BffViewModel

/**
 * The Surface fill comes from background, not from colors, which supplies only the enabled or
 * disabled content color. Clicks and long presses are handled by the inner Box. The default
 * onLongClick is an empty lambda, so long presses register and do nothing; passing null leaves
 * long press unhandled by combinedClickable.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BffButton(
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = {},
    background: BffBackground,
    colorTools: ColorTools,
    widgetKey: String,
    viewModel: BffViewModel,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    size: IntSize = IntSize(-1, -1),
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
    shape: Shape = MaterialTheme.shapes.small,
    border: BffBorder? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    dark: Boolean = false,
    tint: Long = 0L,
    content: @Composable RowScope.() -> Unit,
) {
    // With background.visible false, the fill is opaque white when dark and transparent otherwise.
    // With it true, the fallback passed to getColor is BLACK77 when dark and TRANSPARENT
    // otherwise.
    val bgColor = if (background.visible)
        colorTools.getColor(
            background.color,
            if (dark) ColorTools.FallbackColor.BLACK77 else ColorTools.FallbackColor.TRANSPARENT
        ).toComposeColor()
    else
        if (dark) Color.White else Color.Transparent

    // When onlyColor() reports true, the content skips BffBackgroundBox below, and the Surface
    // fill is the only background drawn.
    val bgNotUsed = background.onlyColor()
    // The border is drawn by a modifier on the Surface, with PRIMARY as its fallback color,
    // because the Surface itself is given border = null.
    val borderModifier = if (border != null) Modifier.dashedBorder(
        border,
        ColorTools.FallbackColor.PRIMARY,
        colorTools
    ) else Modifier
    val mergedModifier = modifier.then(borderModifier)
    // A disabled button shows its background at half of the alpha bgColor had.
    val surfaceColor = if (!enabled) bgColor.copy(alpha = bgColor.alpha * 0.5f) else bgColor
    // Read by delegation, so the Surface follows the enabled or disabled content color. Its alpha
    // is forced to 1 below, while the content gets colors.contentColor(enabled) through
    // ButtonContentAlphaProvider.
    val surfaceContentColor by colors.contentColor(enabled)

    // A null elevation gives a flat 0.dp surface; the outlined and text variants pass null by
    // default. Otherwise the value depends on enabled and on the interactions recorded in
    // interactionSource.
    val surfaceElevation = elevation?.elevation(enabled, interactionSource)?.value ?: 0.dp

    Surface(
        modifier = mergedModifier,
        shape = shape,
        color = surfaceColor,
        contentColor = surfaceContentColor.copy(alpha = 1f),
        border = null,
        elevation = surfaceElevation
    ) {
        // The clickable Box shares interactionSource with the elevation read above, so presses on
        // it drive both the ripple and the Surface elevation.
        Box(
            modifier = Modifier.combinedClickable(
                enabled = enabled,
                interactionSource = interactionSource,
                indication = ripple(),
                role = Role.Button,
                onClickLabel = null,
                onLongClickLabel = null,
                onClick = onClick,
                onLongClick = onLongClick
            ),
            contentAlignment = Alignment.TopStart
        ) {
            // Held in a lambda so that both branches below place the same content. The provider
            // returns a composable, which is invoked at once.
            val buttonContent = @Composable {
                ButtonContentAlphaProvider(
                    contentAlpha = colors.contentColor(enabled),
                    modifier = contentModifier,
                    padding = contentPadding,
                    content = content
                )()
            }

            when {
                bgNotUsed -> buttonContent()
                else -> {
                    // wrapContentSize lets the background box measure at its own preferred size
                    // within the button's constraints.
                    val wrapContentModifier = Modifier.wrapContentSize()
                    BffBackgroundBox(
                        background,
                        colorTools,
                        widgetKey,
                        viewModel,
                        wrapContentModifier,
                        size = size,
                        enabled = enabled,
                        tint = tint
                    ) {
                        buttonContent()
                    }
                }
            }

            // For double border styles, a second border is drawn 1.dp inside the outer one, on a
            // Spacer sized to the Box. It is declared after the content, so it is drawn on top of
            // it.
            if (border != null && BffBorderStyle.isDoubleBorder(border.style)) Spacer(
                modifier = Modifier
                    .matchParentSize()
                    .padding(1.dp)
                    .bffBorder(
                        border.width,
                        border.color,
                        ColorTools.FallbackColor.PRIMARY,
                        colorTools,
                        border.radius
                    )
            )
        }
    }
}

/**
 * Same as BffButton, but with outlined default colors and no default elevation. dark is fixed to
 * false, so a hidden background renders transparent.
 */
@Composable
fun BffOutlinedButton(
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = {},
    background: BffBackground,
    colorTools: ColorTools,
    widgetKey: String,
    viewModel: BffViewModel,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    size: IntSize = IntSize(-1, -1),
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = null,
    shape: Shape = MaterialTheme.shapes.small,
    border: BffBorder? = null,
    colors: ButtonColors = ButtonDefaults.outlinedButtonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    tint: Long = 0L,
    content: @Composable RowScope.() -> Unit
) {
    // Arguments are positional and must stay in BffButton's parameter order; false fills the dark
    // slot.
    BffButton(
        onClick,
        onLongClick,
        background,
        colorTools,
        widgetKey,
        viewModel,
        modifier,
        contentModifier,
        size,
        enabled,
        interactionSource,
        elevation,
        shape,
        border,
        colors,
        contentPadding,
        false,
        tint,
        content
    )
}

/**
 * Text-style variant of BffButton: it uses text button colors and TextButtonContentPadding, has no
 * default elevation, and fixes dark to false.
 */
@Composable
fun BffTextButton(
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = {},
    background: BffBackground,
    colorTools: ColorTools,
    widgetKey: String,
    viewModel: BffViewModel,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
    size: IntSize = IntSize(-1, -1),
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = null,
    shape: Shape = MaterialTheme.shapes.small,
    border: BffBorder? = null,
    colors: ButtonColors = ButtonDefaults.textButtonColors(),
    textButtonContentPadding: PaddingValues = ButtonDefaults.TextButtonContentPadding,
    tint: Long = 0L,
    content: @Composable RowScope.() -> Unit
) {
    BffButton(
        onClick,
        onLongClick,
        background,
        colorTools,
        widgetKey,
        viewModel,
        modifier,
        contentModifier,
        size,
        enabled,
        interactionSource,
        elevation,
        shape,
        border,
        colors,
        textButtonContentPadding,
        false,
        tint,
        content
    )
}

/**
 * Unlike BffButton, the surface fill comes from colors.backgroundColor(enabled), so a disabled
 * button shows the ButtonColors disabled background. It draws no double-border overlay, and its
 * border comes from the appearance rather than from a parameter.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun V4Button(
    onClick: () -> Unit,
    widget: V4Button,
    colorTools: ColorTools,
    widgetKey: String,
    viewModel: BffViewModel,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = {},
    contentModifier: Modifier = Modifier,
    size: IntSize = IntSize(-1, -1),
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
    shape: Shape = MaterialTheme.shapes.small,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    tint: Long = 0L,
    buttonModifier: Modifier = contentModifier,
    roundedCorner: Shape = shape,
    reloadKey: Long = tint,
    content: @Composable RowScope.() -> Unit,
) {
    // Callers may name the content modifier buttonModifier, the shape roundedCorner and the
    // reload key (tint) reloadKey.
    @Suppress("NAME_SHADOWING") val contentModifier = buttonModifier
    @Suppress("NAME_SHADOWING") val shape = roundedCorner
    @Suppress("NAME_SHADOWING") val tint = reloadKey
    // The text color and the fill color are both looked up on widget.type with this flag, which
    // lets the type choose between its filled and non-filled colors.
    val appearanceIsNotFilled = !widget.appearance.isFilled
    val contentColor = widget.type.getTextColor(
        appearanceIsNotFilled, widget
    )
    val bgColor = colorTools.getComposeColor(widget.type.getColor(appearanceIsNotFilled, widget))
    // Debug log under the tag LOGS. It is written each time this composable runs and resolves the
    // raw color a second time.
    Log.d("LOGS", "RenderV4Button: bgColor=${widget.type.getColor(appearanceIsNotFilled, widget)}, appearance=${widget.appearance}")
    // The when has no else, so every V4ButtonAppearance value needs a branch here. Only FILLED and
    // SECONDARY use bgColor. FILLED keeps the default content color, while DASHED, GHOST and TEXT
    // keep the default background of their color set.
    val colors = when (widget.appearance) {
        V4ButtonAppearance.FILLED -> ButtonDefaults.buttonColors(
            backgroundColor = bgColor
        )
        V4ButtonAppearance.SECONDARY -> ButtonDefaults.outlinedButtonColors(
            backgroundColor = bgColor,
            contentColor = contentColor.toComposeColor()
        )
        V4ButtonAppearance.DASHED -> ButtonDefaults.outlinedButtonColors(
            contentColor = contentColor.toComposeColor()
        )
        V4ButtonAppearance.GHOST -> ButtonDefaults.textButtonColors(
            contentColor = contentColor.toComposeColor()
        )
        V4ButtonAppearance.TEXT -> ButtonDefaults.textButtonColors(
            contentColor = contentColor.toComposeColor()
        )
    }

    // DASHED and GHOST get a border of width 1 in the content color; every other appearance uses
    // V4Border's defaults.
    val border = when (widget.appearance) {
        V4ButtonAppearance.DASHED -> {
            V4Border(1, contentColor, V4BorderStyle.DASHED)
        }
        V4ButtonAppearance.GHOST -> {
            V4Border(1, contentColor, V4BorderStyle.SOLID)
        }
        else -> {
            V4Border()
        }
    }

    val isBackgroundEmpty = widget.getBackground().isEmpty()

    // As in BffButton, the Surface's content color alpha is forced to 1, while the content itself
    // receives colors.contentColor(enabled).
    val surfaceContentColor by colors.contentColor(enabled)
    // The border is applied by v4Border using the Surface's shape and only the border's width and
    // color. Text or ghost appearances get 0.dp elevation regardless of the elevation argument.
    Surface(
        modifier = modifier.then(
            Modifier.v4Border(
                width = border.width,
                color = border.color.toComposeColor(),
                newShape = shape
            )
        ),
        shape = shape,
        color = colors.backgroundColor(enabled).value,
        contentColor = surfaceContentColor.copy(alpha = 1f),
        border = null,
        elevation = if (widget.appearance.isTextOrGhost()) 0.dp else
            elevation?.elevation(enabled, interactionSource)?.value ?: 0.dp
    ) {
        Box(
            modifier = Modifier.combinedClickable(
                enabled = enabled,
                interactionSource = interactionSource,
                indication = ripple(),
                role = Role.Button,
                onClickLabel = null,
                onLongClickLabel = null,
                onClick = onClick,
                onLongClick = onLongClick
            ),
            contentAlignment = Alignment.TopStart
        ) {
            val buttonContent = @Composable {
                ButtonContentAlphaProvider(
                    contentAlpha = colors.contentColor(enabled),
                    modifier = contentModifier,
                    padding = contentPadding,
                    content = content
                )()
            }

            when {
                // When getBackground() is empty, the content sits directly in the clickable Box
                // with only the Surface color behind it.
                isBackgroundEmpty -> buttonContent()
                else -> {
                    val wrapContentModifier = Modifier.wrapContentSize()
                    // Receives both the background and its separate background color, plus tint,
                    // which callers may pass as reloadKey.
                    V4BackgroundBox(
                        widget.getBackground(),
                        widget.getBackgroundColor(),
                        colorTools,
                        widgetKey,
                        viewModel,
                        wrapContentModifier,
                        size = size,
                        enabled = enabled,
                        tint = tint
                    ) {
                        // BffButtonBoxContent returns a function of the background box's receiver
                        // scope, which is invoked here with this.
                        BffButtonBoxContent {
                            buttonContent()
                        }(this)
                    }
                }
            }
        }
    }
}
