/*
 * Draws a form radio button bound to a form widget that the view model supplies. The composable
 * subscribes once per render data, reads the widget's visibility, validation message and data, and
 * keeps a local checked flag for the control. Tapping the button sends the flipped value to the
 * view model as text with an empty validation message, then updates the local flag. The layout
 * stacks the labelled button row, an optional error message and a divider, and adds an inner
 * outline when the border style is double.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools.FallbackColor
import io.appmaster.sdk.entity.widget.BffRadioButton
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffClip
import io.appmaster.ui.util.bffHeightFloat
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.toComposeColor

@Composable
fun WidgetRenderData.RenderRadioButton() {
    // Keyed on the render data, so the subscription is made again only when the receiver changes,
    // not on each recomposition.
    val widget =
        remember(this) {
            viewModel.subscribeFormWidget3(
                widgetKey,
                widgetWrapper,
                renderData = this@RenderRadioButton
            )
        }

    // A null subscription renders nothing, and the steps after it never run.
    widget ?: return
    val visible = remember(this) { widget.visible }
    val validateMessage = remember(this) { widget.validateMessage }
    val widgetState = remember(this) { widget.widget }
    // The cast assumes the subscribed widget holds a BffRadioButton and throws ClassCastException
    // otherwise.
    val radioButton = widgetState.value as BffRadioButton
    // Remembered without a key, so the first value is parsed only at first composition and later
    // changes to the widget's value do not reset it.
    val checked = remember { mutableStateOf(radioButton.value.toBoolean()) }

    val typo = MaterialTheme.typography
    // Modifier order matters: the outer padding sits outside the dashed border, the clip follows
    // the border radius, the row is a fixed 48dp high, and the widget's own padding is applied
    // inside.
    val radioModifier =
        Modifier
            .bffPadding()
            .dashedBorder(
                radioButton.border,
                fallbackColor = FallbackColor.PRIMARY,
                colorTools = colorTools
            )
            .bffClip(radioButton.border.radius)
            .fillMaxWidth()
            .height(48.dp)
            .bffPadding(padding = radioButton.padding)

    // The hidden case returns here, after the remembered values are set up, so they stay stable
    // while the widget is hidden.
    if (!visible.value) return

    Box(
        modifier = mainModifier
            .bffPadding(parentPadding, margin = radioButton.margin),
        contentAlignment = Alignment.TopStart
    ) {
        // With a double border, 3dp extra padding keeps the content clear of the inner outline
        // drawn at the end.
        Column(
            modifier = Modifier
                .padding(vertical = 8.dp)
                .then(
                    if (BffBorderStyle.isDoubleBorder(radioButton.border.style))
                        Modifier.padding(3.dp)
                    else Modifier
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                modifier = radioModifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // The label row appears only for a non-blank placeholder, so the radio button then
                // sits alone in a SpaceBetween row.
                if (radioButton.placeholder.isNotBlank()) {
                    Row(
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start,
                        modifier = Modifier
                    ) {
                        // The explicit color argument takes precedence over the style's color, so
                        // the label draws in the darker shade.
                        Text(
                            text = localize(radioButton.placeholder),
                            style = typo.caption.copy(
                                color = "#777777".toComposeColor()
                            ),
                            modifier = Modifier
                                .padding(
                                    start = 0.dp,
                                    top = 0.dp,
                                    end = if (radioButton.required) 0.dp else 8.dp,
                                    bottom = 0.dp
                                ),
                            fontSize = 16.sp,
                            color = "#333333".toComposeColor(),
                            maxLines = 1,
                        )
                        // When required, the label loses its 8dp end gap because the asterisk
                        // supplies that gap instead.
                        if (radioButton.required) {
                            Text(
                                text = "*",
                                style = typo.caption.copy(
                                    color = MaterialTheme.colors.error
                                ),
                                modifier = Modifier
                                    .padding(
                                        start = 4.dp,
                                        top = 0.dp,
                                        end = 8.dp,
                                        bottom = 0.dp
                                    )
                            )
                        }
                    }
                }

                // The new value is worked out before the flag flips. For example, unchecked
                // reports "true" and then becomes checked, so the reported value matches what is
                // shown.
                RadioButton(
                    selected = checked.value,
                    onClick = {
                        // Reports the toggled state, then shows it
                        viewModel.updateFormWidget(
                            widgetKey,
                            TextFieldState((!checked.value).toString(), validateMessage = ""),
                        )
                        checked.value = !checked.value
                    },
                    colors = RadioButtonDefaults.colors(
                        selectedColor = colorTools.getColorFromFallback(
                            FallbackColor.ACCENT
                        )
                            .toComposeColor()
                    )
                )
            }

            // The validation message comes from the subscribed state, so it shows whenever the
            // view model sets a non-blank message.
            if (validateMessage.value.isNotBlank()) {
                Text(
                    text = localize(validateMessage.value),
                    style = typo.caption.copy(
                        color = MaterialTheme.colors.error
                    ),
                    modifier = Modifier
                        .padding(
                            start = 0.dp,
                            top = 8.dp,
                            end = 0.dp,
                            bottom = 0.dp
                        ),
                )
            }

            // The divider's height comes from the widget's divider width.
            Divider(
                modifier = Modifier.bffHeightFloat(radioButton.divider.width, false)
            )
        }
        // Inner outline for double borders
        if (BffBorderStyle.isDoubleBorder(radioButton.border.style))
            // The outline fills the box, inset by 1dp, so it lies inside the outer dashed border
            // and uses the same width, color and radius.
            Spacer(
                modifier = Modifier
                    .matchParentSize()
                    .padding(1.dp)
                    .bffBorder(
                        borderWidth = radioButton.border.width,
                        borderColor = radioButton.border.color,
                        fallbackColor = FallbackColor.PRIMARY,
                        colorTools = colorTools,
                        cornerRadius = radioButton.border.radius
                    )
            )
    }
}
