/*
 * Draws a form switch widget: a label, an optional required marker, helper text and a validation
 * message beside or under a toggle, inside a configurable background, border and shadow.
 * RenderSwitch gets a per-widget model from the view model, keeps that model's observable fields,
 * and reads the current BffSwitch from it on every recomposition. The outer Box applies margin and
 * shadow. BffBackgroundBox draws the background, and its content lays out the text column, the
 * switch and, for double borders, an inner border. Toggles go to SwitchToggleHandler, and the
 * checked state is read back from the model's value.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.widget.BffSwitch
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffClip
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffShadow
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt

@Composable
fun RenderSwitch(data: WidgetRenderData) {
    // The model is fetched again only when data changes. When it is null, nothing is composed.
    val widgetModel = remember(data) {
        data.viewModel.subscribeFormWidget3(data.widgetKey, data.widgetWrapper, data = data)
    }
    if (widgetModel != null) {
        // Each state holder is remembered against data, so it keeps the same instance across
        // recompositions. Reading .value in the body below makes the widget recompose when the
        // model updates.
        val widgetState = remember(data) { widgetModel.widget }
        // The widget held by the model must be a BffSwitch; the cast fails for any other widget
        // type.
        val widget = widgetState.value as BffSwitch
        val textValue = remember(data) { widgetModel.value }
        val visibleState = remember(data) { widgetModel.visible }
        val validateMessageState = remember(data) { widgetModel.validateMessage }
        val valaditeStatusState = remember(data) { widgetModel.validateStatus }

        // This is pixels per dp, used to turn the measured size back into dp and to scale the
        // shadow.
        val density = LocalContext.current.resources.displayMetrics.density
        // The starting value of (-1, -1) stays in place while the background is a plain color,
        // because then no size tracking is installed.
        val parentSize = remember { mutableStateOf(IntSize(-1, -1)) }

        // Recomputed only when the background object changes. It decides whether size tracking is
        // needed.
        val isColor = remember(widget.background) { widget.background.onlyColor() }
        // The reload counter is passed to BffBackgroundBox as fillsKey, so a change in it reaches
        // the background box as a new key.
        val widgetReloadState = remember(widgetModel) { widgetModel.reload }
        // This modifier is built without fillWidth or fillHeight, unlike the content modifier
        // below. It also carries the dashed border and clips to the border radius, so the
        // background is cut to the same corners.
        val backgroundModifier = Modifier
            .bffWidgetWidth(
                width = widget.width,
                parentWidth = data.parentWidth ?: -1,
                margin = widget.margin
            )
            .bffWidgetHeight(
                height = widget.height,
                parentHeight = data.parentHeight ?: -1,
                margin = widget.margin
            )
            .dashedBorder(
                border = widget.border,
                fallbackColor = ColorTools.FallbackColor.PRIMARY,
                colorTools = data.colorTools
            )
            .bffClip(widget.border.radius)
            .then(
                // Track the rendered size in dp, only needed when the background is more than a plain color
                if (!isColor) Modifier.onSizeChanged(remember(density) {
                    { intSizeNull: IntSize ->
                        parentSize.value = IntSize(
                            width = ((intSizeNull.width.takeIf { it != 0 }
                                ?.div(density))?.roundToInt()) ?: 0,
                            height = ((intSizeNull.height.takeIf { it != 0 }
                                ?.div(density))?.roundToInt()) ?: 0
                        )
                    }
                }) else Modifier
            )


        // Read here, outside the layout lambdas, so the required asterisk can copy the caption
        // style and change only its color.
        val captionTypography = MaterialTheme.typography.caption
        // A hidden widget composes nothing, but the model states above stay remembered.
        if (visibleState.value) {
            // Margin and parent padding are applied first. A shadow is added only when the shadow
            // list is not empty, and it is sized using density and the border.
            val mainModifier = data.mainModifier.bffPadding(
                parentPadding = data.parentPadding,
                margin = widget.margin
            ).then(if (widget.shadow.isNotEmpty()) Modifier.bffShadow(
                shadow = widget.shadow,
                colorTools = data.colorTools,
                scale = density,
                border = widget.border
            ) else Modifier)
            Box(modifier = mainModifier, contentAlignment = Alignment.TopStart) {
                // This sizing also passes the fill flags from the render data and is given to the
                // background box as the content modifier.
                val modifier = Modifier
                    .bffWidgetWidth(
                        width = widget.width,
                        parentWidth = data.parentWidth ?: -1,
                        fillWidth = data.fillWidth,
                        margin = widget.margin
                    )
                    .bffWidgetHeight(
                        height = widget.height,
                        parentHeight = data.parentHeight ?: -1,
                        fillHeight = data.fillHeight,
                        margin = widget.margin
                    )
                BffBackgroundBox(
                    background = widget.background,
                    colorTools = data.colorTools,
                    modifier = backgroundModifier,
                    contentModifier = modifier,
                    widgetKey = data.widgetWrapper.key,
                    viewModel = data.viewModel,
                    size = parentSize.value,
                    fillsKey = widgetReloadState.value.toLong()
                ) {
                    // With a double border style, an extra 3 dp keeps the text and switch clear of
                    // the inner border line drawn by the Spacer at the end.
                    val relativeTextModifier = Modifier
                        .bffPadding(
                            padding = widget.padding
                        )
                        .then(if (BffBorderStyle.isDoubleBorder(style = widget.border.style)) Modifier.padding(
                            3.dp
                        ) else Modifier)
                    Column(
                        modifier = relativeTextModifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // SpaceBetween across the full width keeps the text column at the start
                        // and pushes the switch to the end edge.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {

                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // A blank label hides the whole label row, including the required
                                // asterisk.
                                val labelVisible = widget.label.isNotBlank()
                                if (labelVisible) {
                                    Row() {
                                        // The end padding drops to 0 when required, because the
                                        // asterisk adds its own 8 dp end padding. The gap before
                                        // the switch is 8 dp either way.
                                        Text(
                                            text = localize(widget.label),
                                            color = data.colorTools.getColor(
                                                widget.text.label.color,
                                                ColorTools.FallbackColor.BLACK
                                            ).toComposeColor(),
                                            fontWeight = FontWeight(widget.text.label.weight),
                                            fontSize = widget.text.label.size.sp,
                                            fontStyle = if (widget.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                                            maxLines = 1,
                                            modifier = Modifier.padding(end = if (widget.required) 0.dp else 8.dp)
                                        )
                                        if (widget.required) {
                                            Text(
                                                text = "*",
                                                modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                                                style = captionTypography.copy(color = MaterialTheme.colors.error)
                                            )
                                        }
                                    }
                                }
                                // The helper color follows the validation status. ERROR, SUCCESS
                                // and WARNING each replace the configured helper color with a
                                // fixed hex string. Any other status keeps
                                // widget.text.helper.color, and BLACK77 is the fallback.
                                val helperVisible = widget.helperText.isNotBlank()
                                if (helperVisible) {
                                    Text(
                                        text = localize(widget.helperText),
                                        fontWeight = FontWeight(widget.text.helper.weight),
                                        fontSize = widget.text.helper.size.sp,
                                        fontStyle = if (widget.text.helper.italic) FontStyle.Italic else FontStyle.Normal,
                                        color = data.colorTools.getColor(
                                            when (valaditeStatusState.value) {
                                                BpsInputValidateStatus.ERROR -> "#dc3545"
                                                BpsInputValidateStatus.SUCCESS -> "#28a745"
                                                BpsInputValidateStatus.WARNING -> "#ffc107"
                                                else -> widget.text.helper.color
                                            },
                                            ColorTools.FallbackColor.BLACK77
                                        ).toComposeColor()
                                    )
                                }
                            }
                            // The accent fallback color is used for the checked thumb. The checked
                            // track uses the same color at 0.38 alpha.
                            val fallbackColor =
                                data.colorTools.getColorFromFallback(ColorTools.FallbackColor.ACCENT)
                                    .toComposeColor()
                            // With the standard String.toBoolean, only text equal to true,
                            // ignoring case, shows the switch on. Any other value, including an
                            // empty one, shows it off.
                            Switch(
                                checked = textValue.value.toBoolean(),
                                onCheckedChange = SwitchToggleHandler(data, widget),
                                modifier = Modifier,
                                colors = SwitchDefaults.colors(
                                    checkedThumbColor = fallbackColor,
                                    checkedTrackColor = fallbackColor.copy(alpha = 0.38f)
                                )
                            )
                        }
                        // The message row sits under the label and switch row, is shown only for
                        // non-blank text, and uses the helper text style with the same status
                        // colors.
                        val validateMessageVisible = validateMessageState.value.isNotBlank()
                        if (validateMessageVisible) {
                            Row(
                                modifier = Modifier.padding(top = 4.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {
                                Text(
                                    text = localize(validateMessageState.value),
                                    fontWeight = FontWeight(weight = widget.text.helper.weight),
                                    fontSize = widget.text.helper.size.sp,
                                    fontStyle = if (widget.text.helper.italic) FontStyle.Italic else FontStyle.Normal,
                                    color = data.colorTools.getColor(
                                        when (valaditeStatusState.value) {
                                            BpsInputValidateStatus.ERROR -> "#dc3545"
                                            BpsInputValidateStatus.SUCCESS -> "#28a745"
                                            BpsInputValidateStatus.WARNING -> "#ffc107"
                                            else -> widget.text.helper.color
                                        },
                                        ColorTools.FallbackColor.BLACK77
                                    ).toComposeColor()
                                )
                            }
                        }
                    }
                    // The second line of a double border is a Spacer that fills the background
                    // box, is inset by the border width, and draws its own border with the same
                    // color, width and radius.
                    if (BffBorderStyle.isDoubleBorder(style = widget.border.style)) {
                        Spacer(
                            Modifier
                                .matchParentSize()
                                .padding(widget.border.width.dp)
                                .bffBorder(
                                    borderWidth = widget.border.width,
                                    borderColor = widget.border.color,
                                    fallbackColor = ColorTools.FallbackColor.PRIMARY,
                                    colorTools = data.colorTools,
                                    cornerRadius = widget.border.radius
                                )
                        )
                    }
                }

            }

        }

    }
}
