/*
 * Draws a server-described button widget with Compose. RenderButton subscribes to the widget's
 * state through the view model, reads the current BffButton description, and builds two modifier
 * chains. The outer chain handles margin, size limits, size tracking and shadow, and the inner
 * chain handles padding and size limits. It then picks an outlined, text or filled button variant
 * from the button type. Every variant forwards taps and long taps to the view model as "on_tap"
 * and "on_long_tap" events, and shares ButtonContent, which lays out the icon, loading spinner and
 * title from the same button data and the widget's loading state.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffButton
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.BffOutlinedButton
import io.appmaster.ui.util.BffRoundedCornerShape
import io.appmaster.ui.util.BffTextButton
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt
import kotlin.text.split

@Composable
fun WidgetRenderData.RenderButton() {
    val data = this
    // Subscription is remembered per data, so it is redone only when the render data object
    // changes; if the subscription yields null, the composable returns and nothing is drawn.
    val widget = remember(data) { data.viewModel.subscribeWidget3(data.widgetKey, data.widgetWrapper, data) } ?: return
    // The remembered holder is kept, but its value is read on each recomposition, so changes to
    // the button description show up; a widget that is not a BffButton makes this cast throw.
    val button = remember(data) { widget.widget }.value as BffButton
    val currentEnabled = remember(data) { widget.enabled }
    val currentVisible = remember(data) { widget.visible }

    val context = LocalContext.current
    // Pixels per dp for this display, used to turn measured pixel sizes into dp.
    val density = LocalContext.current.resources.displayMetrics.density
    // (-1, -1) marks a size that has not been measured yet; it stays that way when size tracking
    // below is skipped.
    val size = remember { mutableStateOf(IntSize(-1, -1)) }

    // Divides pixels by density and rounds, e.g. 300 px at density 2.5 gives 120; a zero size
    // returns 0 without dividing.
    fun calculateDpFromPx(pix: Int): Int {
        return if (pix == 0) 0 else (pix / density).roundToInt()
    }

    // Decides below whether the measured size needs to be tracked at all.
    val onlyColor = button.background.onlyColor()
    // Delegated state read, so a change to the widget's reload flag recomposes and reaches each
    // variant as its tint argument.
    var reloading by remember(widget) { widget.reload }
    var mainModifier = data.mainModifier
    // Margin is applied first on the outer chain, so the width and height rules added after it
    // come later in the same chain.
    mainModifier = mainModifier.bffPadding(
            parentPadding = data.parentPadding,
            margin = button.margin
    )
    // A missing parent width is passed as -1 rather than null; the same width rules are applied
    // again to the inner chain below.
    mainModifier = mainModifier.bffWidgetWidth(
            width = button.width,
            parentWidth = data.parentWidth ?: -1,
            fillWidth = data.fillWidth,
            margin = button.margin,
            minWidth = button.minWidth,
            maxWidth = button.maxWidth
    )
    mainModifier = mainModifier.bffWidgetHeight(
            height = button.height,
            parentHeight = data.parentHeight ?: -1,
            fillHeight = data.fillHeight,
            margin = button.margin,
            minHeight = button.minHeight,
            maxHeight = button.maxHeight
    )
    // Size tracking is only added when the background is not a plain color, so for plain colors
    // every variant receives (-1, -1) as its size.
    if (!onlyColor) {
        mainModifier = mainModifier.then(
                Modifier.onSizeChanged {
                    // Writing the state after each layout change triggers recomposition, so the
                    // variants get the new dp size.
                    size.value = IntSize(
                            width = calculateDpFromPx(it.width),
                            height = calculateDpFromPx(it.height)
                    )
                }
        )
    }
    // Shadow is only added when one is described, and it is scaled by screen density and given the
    // border so the two are drawn together.
    mainModifier = mainModifier.then(
            if (button.shadow.isNotEmpty()) {
                Modifier.bffShadow(
                        shadow = button.shadow,
                        colorTools = data.colorTools,
                        scale = context.resources.displayMetrics.density,
                        border = button.border
                )
            } else {
                Modifier
            }
    )

    // The inner chain starts from a fresh Modifier rather than the render data's modifier, so only
    // padding and the size rules apply to the content area.
    var buttonModifier = Modifier.bffPadding(
            padding = button.padding
    )
    buttonModifier = buttonModifier.bffWidgetWidth(
            width = button.width,
            parentWidth = data.parentWidth ?: -1,
            fillWidth = data.fillWidth,
            margin = button.margin,
            minWidth = button.minWidth,
            maxWidth = button.maxWidth
    )
    buttonModifier = buttonModifier.bffWidgetHeight(
            height = button.height,
            parentHeight = data.parentHeight ?: -1,
            fillHeight = data.fillHeight,
            margin = button.margin,
            minHeight = button.minHeight,
            maxHeight = button.maxHeight
    )

    // When the widget is not visible, no button is composed at all.
    if (currentVisible.value) {
        // Type checks run in order: outline, then text, and anything else falls through to the
        // filled variant.
        if (button.type.isOutline) {
            // Material colors are made transparent, and the widget's own background and border
            // values are passed separately along with zero content padding.
            BffOutlinedButton(
                    onClick = {
                        data.viewModel.sendActionToSupervisorFromWidget(
                                widget = data.widgetWrapper,
                                event = "on_tap",
                                key = data.bpsWidgetKey,
                                itemParams = data.defaultItemParams()
                        )
                    },
                    background = button.background,
                    colorTools = data.colorTools,
                    widgetKey = data.widgetKey,
                    viewModel = data.viewModel,
                    modifier = mainModifier,
                    contentModifier = buttonModifier,
                    size = size.value,
                    enabled = currentEnabled.value,
                    shape = button.border.radius.BffRoundedCornerShape(),
                    border = button.border,
                    colors = ButtonDefaults.outlinedButtonColors(backgroundColor = Color.Transparent),
                    contentPadding = PaddingValues(0.dp, 0.dp),
                    tint = reloading,
                    onLongClick = {
                        data.viewModel.sendActionToSupervisorFromWidget(
                                widget = data.widgetWrapper,
                                event = "on_long_tap",
                                key = data.bpsWidgetKey,
                                itemParams = data.defaultItemParams()
                        )
                    },
                    content = {
                        ButtonContent(data, widget, data.colorTools, button)
                    }
            )
        } else if (button.type.isText) {
            // Same wiring as the outlined variant, but this helper takes its zero padding under
            // the parameter name textButtonContentPadding.
            BffTextButton(
                    onClick = {
                        data.viewModel.sendActionToSupervisorFromWidget(
                                widget = data.widgetWrapper,
                                event = "on_tap",
                                key = data.bpsWidgetKey,
                                itemParams = data.defaultItemParams()
                        )
                    },
                    background = button.background,
                    colorTools = data.colorTools,
                    widgetKey = data.widgetKey,
                    viewModel = data.viewModel,
                    modifier = mainModifier,
                    contentModifier = buttonModifier,
                    size = size.value,
                    enabled = currentEnabled.value,
                    shape = button.border.radius.BffRoundedCornerShape(),
                    border = button.border,
                    colors = ButtonDefaults.textButtonColors(backgroundColor = Color.Transparent),
                    textButtonContentPadding = PaddingValues(0.dp, 0.dp),
                    tint = reloading,
                    onLongClick = {
                        data.viewModel.sendActionToSupervisorFromWidget(
                                widget = data.widgetWrapper,
                                event = "on_long_tap",
                                key = data.bpsWidgetKey,
                                itemParams = data.defaultItemParams()
                        )
                    },
                    content = {
                        ButtonContent(data, widget, data.colorTools, button)
                    }
            )
        } else {
            // Written with its full package name because BffButton is also imported above as the
            // entity type; this is the only variant given dark = true.
            io.appmaster.ui.util.BffButton(
                    onClick = {
                        data.viewModel.sendActionToSupervisorFromWidget(
                                widget = data.widgetWrapper,
                                event = "on_tap",
                                key = data.bpsWidgetKey,
                                itemParams = data.defaultItemParams()
                        )
                    },
                    background = button.background,
                    colorTools = data.colorTools,
                    widgetKey = data.widgetKey,
                    viewModel = data.viewModel,
                    modifier = mainModifier,
                    contentModifier = buttonModifier,
                    size = size.value,
                    enabled = currentEnabled.value,
                    shape = button.border.radius.BffRoundedCornerShape(),
                    border = button.border,
                    colors = ButtonDefaults.buttonColors(),
                    contentPadding = PaddingValues(0.dp, 0.dp),
                    dark = true,
                    tint = reloading,
                    onLongClick = {
                        data.viewModel.sendActionToSupervisorFromWidget(
                                widget = data.widgetWrapper,
                                event = "on_long_tap",
                                key = data.bpsWidgetKey,
                                itemParams = data.defaultItemParams()
                        )
                    },
                    content = {
                        ButtonContent(data, widget, data.colorTools, button)
                    }
            )
        }
    }
}


/**
 * Lays out the inside of a button in a row-like order: the start or center icon, then the spinner
 * while loading, then the title unless the placement is center, then the end icon.
 */
@Composable
internal fun ButtonContent(data: WidgetRenderData, widget: BffWidget, colorTools: ColorTools, button: BffButton) {
    // Remembered per widget, so the loading flag follows the same widget subscription the caller
    // used.
    val isLoading = remember(widget) { widget.loading }
    val icon = button.icon
    val font = button.font
    // The start or center icon is hidden while loading so the spinner takes its place; a center
    // icon gets no end gap because no title follows it.
    if (!isLoading.value && icon.name.isNotBlank() && (button.iconPlacement.isStart || button.iconPlacement.isCenter)) {
        FontAwesomeIconComponent(
                iconName = icon.name,
                modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = if (button.iconPlacement.isCenter) 0.dp else 8.dp, bottom = 0.dp),
                colorTools = colorTools,
                size = icon.size,
                hexColor = font.color,
                fallbackColor = if (button.type.isFilled) ColorTools.FallbackColor.PRIMARY_TEXT else ColorTools.FallbackColor.ACCENT,
        )

    }
    // While loading, a small 20 dp spinner in the accent text color is drawn, followed by an 8 dp
    // gap before the title.
    if(isLoading.value) {
        CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = colorTools.getColorFromFallback(ColorTools.FallbackColor.ACCENT_TEXT).toComposeColor(),
                strokeWidth = 2.dp
        )
        Spacer(modifier = Modifier.width(8.dp))
    }

    // text
    if (!button.iconPlacement.isCenter) {
        val decorations = arrayListOf<TextDecoration>()
        font.decoration.split(" ").forEach { deco ->
            when (deco) {
                "underline" -> decorations.add(TextDecoration.Underline)
                "line-through" -> decorations.add(TextDecoration.LineThrough)
                else -> null
            }
        }
        // The case transform runs after localization, so it acts on the translated title; for
        // example, "uppercase" with a title of "Save" shows "SAVE", and any other transform value
        // leaves the text unchanged.
        val text = when (button.font.transform) {
            "capitalize" -> button.title.localize().capitalize()
            "uppercase" -> button.title.localize().uppercase()
            "lowercase" -> button.title.localize().lowercase()
            else -> button.title.localize()
        }
        // Text color comes from the font color, falling back to the primary text color for filled
        // buttons and to the accent color otherwise. The decoration string is split on spaces and
        // each part is mapped and combined, so "underline line-through" gives both lines.
        Text(
                text = text,
                textAlign = TextAlign.Left,
                style = TextStyle(
                        color = colorTools.getColor(
                                button.font.color,
                                if (button.type.isFilled) ColorTools.FallbackColor.PRIMARY_TEXT else ColorTools.FallbackColor.ACCENT
                        ).toComposeColor(),
                        fontSize = button.font.size.sp,
                        fontWeight = FontWeight(button.font.weight),
                        fontStyle = if (button.font.italic) FontStyle.Italic else FontStyle.Normal,
                        letterSpacing = button.font.letterSpacing.sp,
                        textDecoration = TextDecoration.combine(
                                font.decoration.split(" ").map { it.toTextDecoration() }
                        ),
                        lineHeight = button.font.lineHeight.sp
                )
        )
    }
    // Unlike the start icon, an end icon is still shown while loading, with an 8 dp gap separating
    // it from the title.
    if (icon.name.isNotBlank() && button.iconPlacement.isEnd) {
        FontAwesomeIconComponent(
                iconName = icon.name,
                modifier = Modifier.padding(
                        start = 8.dp,
                        top = 0.dp,
                        end = 0.dp,
                        bottom = 0.dp),
                colorTools = colorTools,
                size = icon.size,
                hexColor = font.color,
                fallbackColor = if (button.type.isFilled) ColorTools.FallbackColor.PRIMARY_TEXT else ColorTools.FallbackColor.ACCENT,
        )

    }
}
