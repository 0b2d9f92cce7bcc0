/*
 * Renders a form checkbox widget in Compose: the label, an optional required asterisk and helper
 * text sit on the left, and the checkbox sits on the right. It subscribes to the widget's form
 * entry through the view model and reads its configuration, value, visibility and validation
 * holders. Those holders drive what is drawn. Background, border, shadow and size come from the
 * widget's settings. A second inset border is drawn when the border style is double, and a
 * validation message row appears under the control when the message is non-blank.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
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
import io.appmaster.sdk.entity.widget.BffCheckbox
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
fun WidgetRenderData.RenderCheckBox() {
    val data = this
    // The subscription is cached per `data`, so recomposition does not subscribe again, and a new
    // `data` object subscribes afresh. A null result renders nothing at all.
    val formWidget = remember(data) {
        data.viewModel.subscribeFormWidget3(data.widgetKey, data.widgetWrapper, data = data)
    }
    if (formWidget != null) {
        // The cast requires the subscribed widget to be a `BffCheckbox`; any other type throws a
        // `ClassCastException` during composition.
        val widget = remember(data) { formWidget.widget }.value as BffCheckbox
        val value = remember(data) { formWidget.value }
        val visible = remember(data) { formWidget.visible }
        val validateMessage = remember(data) { formWidget.validateMessage }
        val validateStatus = remember(data) { formWidget.validateStatus }
        val context = LocalContext.current
        val density = context.resources.displayMetrics.density
        // The size starts at (-1, -1) and is only updated by the `onSizeChanged` below, so for
        // colour-only backgrounds it stays at (-1, -1) when passed to `BffBackgroundBox`.
        var sizeState = remember { mutableStateOf(IntSize(-1, -1)) }
        // Keyed on the background object, so the colour-only check runs again only when the
        // background instance changes.
        val isColorBg = remember(widget.background) { widget.background.onlyColor() }
        // Keyed on `formWidget`, and its value is passed as `fillsKey` so the background box can
        // react when the form entry signals a reload.
        val reloadObj = remember(formWidget) { formWidget.reload }
        // Holds the outer sizing, dashed border and clip; it is applied to the background box
        // itself and not to the outer `Box`, so the shadow stays outside the clip.
        val baseModifier = Modifier
            .bffWidgetWidth(widget.width, data.parentWidth ?: -1, margin = widget.margin)
            .bffWidgetHeight(widget.height, data.parentHeight ?: -1, margin = widget.margin)
            .dashedBorder(widget.border, ColorTools.FallbackColor.PRIMARY, data.colorTools)
            .bffClip(widget.border.radius)
            .then(
                // Non-colour backgrounds need the measured size in dp
                if (isColorBg) Modifier else Modifier.onSizeChanged {
                    // Converts measured pixels to dp by dividing by the screen density and
                    // rounding, e.g. 301 px at density 2.625 becomes 114.67, which rounds to 115,
                    // and a zero side stays 0.
                    sizeState.value = IntSize(
                        if (it.width == 0) 0 else (it.width / density).roundToInt(),
                        if (it.height == 0) 0 else (it.height / density).roundToInt()
                    )
                }
            )
        val textHeader = MaterialTheme.typography.caption

        // When hidden, nothing is composed, but the subscription and remembered holders above stay
        // alive for when it becomes visible again.
        if (visible.value) {
            // The outer box applies parent padding adjusted by margin, and a shadow only when the
            // widget defines one.
            Box(
                modifier = data.mainModifier
                    .bffPadding(data.parentPadding, margin = widget.margin)
                    .then(
                        if (widget.shadow.isNotEmpty())
                            Modifier.bffShadow(
                                widget.shadow,
                                data.colorTools, density, widget.border
                            )
                        else Modifier
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // The box's own modifier sizes it without fill flags, while the content modifier
                // passes `fillWidth` and `fillHeight`, so only the content can stretch to the
                // parent.
                BffBackgroundBox(
                    background = widget.background, colorTools = data.colorTools,
                    widgetKey = data.widgetWrapper.key, viewModel = data.viewModel,
                    modifier = baseModifier, contentModifier = Modifier.bffWidgetWidth(
                        widget.width, data.parentWidth ?: -1, data.fillWidth,
                        margin = widget.margin
                    ).bffWidgetHeight(
                        widget.height, data.parentHeight ?: -1, data.fillHeight, widget.margin
                    ),
                    size = sizeState.value,
                    fillsKey = reloadObj.value
                ) {
                    // With a double border style, the extra 3 dp of padding keeps the content
                    // clear of the inner border drawn at the end of this block.
                    Column(
                        modifier = Modifier
                            .bffPadding(padding = widget.padding)
                            .then(
                                if (BffBorderStyle.isDoubleBorder(widget.border.style))
                                    Modifier.padding(3.dp) else Modifier
                            ),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // `SpaceBetween` with full width pushes the text column to the start and
                        // the checkbox to the far end of the row.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // The whole label row, asterisk included, is skipped when the
                                // label is blank, so a required widget with no label shows no
                                // asterisk.
                                if (widget.label.isNotBlank()) {
                                    Row(
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.Top,
                                    ) {
                                        // The end padding is 0 dp when required because the
                                        // asterisk supplies its own 4 dp start and 8 dp end
                                        // padding. Either way about 8 dp separates the label group
                                        // from what follows. The label is clipped to one line.
                                        Text(
                                            modifier = Modifier.padding(end = if (widget.required) 0.dp else 8.dp),
                                            text = localize(widget.label),
                                            color = data.colorTools.getColor(
                                                widget.text.label.color,
                                                ColorTools.FallbackColor.BLACK
                                            ).toComposeColor(),
                                            fontSize = widget.text.label.size.sp,
                                            fontStyle = if (widget.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                                            fontWeight = FontWeight(widget.text.label.weight),
                                            maxLines = 1,
                                        )
                                        // The asterisk uses the theme's caption style recoloured
                                        // with the theme's error colour, not the widget's label
                                        // text settings.
                                        if (widget.required) {
                                            Text(
                                                modifier = Modifier.padding(4.dp, end = 8.dp),
                                                text = "*",
                                                style = textHeader.copy(MaterialTheme.colors.error)
                                            )
                                        }
                                    }
                                }
                                // The helper text colour follows the validation status: fixed hex
                                // colours for error, warning and success, otherwise the widget's
                                // own helper colour, with BLACK77 passed as the fallback.
                                if (widget.helperText.isNotBlank()) {
                                    Text(
                                        text = localize(widget.helperText),
                                        color = data.colorTools.getColor(
                                            when (validateStatus.value) {
                                                BpsInputValidateStatus.ERROR -> "#dc3545"
                                                BpsInputValidateStatus.WARNING -> "#ffc107"
                                                BpsInputValidateStatus.SUCCESS -> "#28a745"
                                                else -> widget.text.helper.color
                                            }, ColorTools.FallbackColor.BLACK77
                                        ).toComposeColor(),
                                        fontSize = widget.text.helper.size.sp,
                                        fontStyle = if (widget.text.helper.italic) FontStyle.Italic else FontStyle.Normal,
                                        fontWeight = FontWeight(widget.text.helper.weight),
                                    )
                                }
                            }
                            // The checked state is parsed from the value's string form; only
                            // "true" in any letter case checks the box, and anything else,
                            // including "null", leaves it unchecked. Changes go through
                            // `CheckboxChangeHandler`, built from `data` and `widget`, and the
                            // tick colour comes from the ACCENT fallback colour.
                            Checkbox(
                                checked = value.value.toString().toBoolean(),
                                onCheckedChange = CheckboxChangeHandler(data, widget),
                                colors = CheckboxDefaults.colors(
                                    checkedColor = data.colorTools.getColorFromFallback(
                                        ColorTools.FallbackColor.ACCENT
                                    ).toComposeColor()
                                )
                            )
                        }
                        // The message row is added only for a non-blank message. It is sized to
                        // the widget width and sits 4 dp below the checkbox row.
                        if (validateMessage.value.isNotBlank()) {
                            Row(
                                modifier = Modifier
                                    .bffWidgetWidth(
                                        widget.width,
                                        data.parentWidth ?: -1,
                                        margin = widget.margin
                                    )
                                    .padding(top = 4.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The text uses the same status-to-colour mapping and helper
                                // typography as the helper text, so a message and its helper share
                                // one colour.
                                if (validateMessage.value.isNotBlank()) Text(
                                    text = localize(validateMessage.value),
                                    color = data.colorTools.getColor(
                                        when (validateStatus.value) {
                                            BpsInputValidateStatus.ERROR -> "#dc3545"
                                            BpsInputValidateStatus.WARNING -> "#ffc107"
                                            BpsInputValidateStatus.SUCCESS -> "#28a745"
                                            else -> widget.text.helper.color
                                        }, ColorTools.FallbackColor.BLACK77
                                    ).toComposeColor(),
                                    fontSize = widget.text.helper.size.sp,
                                    fontStyle = if (widget.text.helper.italic) FontStyle.Italic else FontStyle.Normal,
                                    fontWeight = FontWeight(widget.text.helper.weight),
                                )
                                else Spacer(modifier = Modifier.width(1.dp))
                            }
                        }
                    }
                    // Drawn after the content so it lies on top: the Spacer fills the background
                    // box via `matchParentSize`, is inset 1 dp, and draws the second border with
                    // the widget's width, colour and radius.
                    if (BffBorderStyle.isDoubleBorder(widget.border.style))
                        Spacer(
                            modifier = Modifier
                                .matchParentSize()
                                .padding(1.dp)
                                .bffBorder(
                                    widget.border.width,
                                    widget.border.color,
                                    ColorTools.FallbackColor.PRIMARY,
                                    data.colorTools,
                                    widget.border.radius
                                )
                        )
                }

            }
        }
    }
}
