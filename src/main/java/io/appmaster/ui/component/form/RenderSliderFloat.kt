/*
 * Renders a form slider for a float value, drawing it only when the form view model yields a
 * widget subscription for this render data. The subscription supplies the slider configuration
 * plus observable visibility, validation message and current value, and reading those states
 * recomposes the slider when they change. Dragging writes the new number back through the view
 * model as text, so the thumb position always comes from the stored value rather than from local
 * state. An optional label shows the current value, and any validation message appears below the
 * slider.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffRangeSlider
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor

@Composable
fun WidgetRenderData.RenderSliderFloat() {

    // Keyed on the receiver, so the subscription is created again only when a different
    // WidgetRenderData renders this composable; a null result renders nothing.
    val widget = remember(this) {
        viewModel.subscribeFormWidget3(
            widgetKey,
            widgetWrapper,
            widgetRenderData = this
        )
    }

    widget?.let {

        // The widget is assumed to be a BffRangeSlider, and any other type makes this cast throw.
        val render = remember(this) { widget.widget }.value as BffRangeSlider

        val visible by remember(this) { widget.visible }
        val validateMessage by remember(this) { widget.validateMessage }
        val value by remember(this) { widget.value }

        val modifier = Modifier.fillMaxWidth()

        // A negative minValue is clamped to 0, so -5 gives 0f, while a maxValue of 0 or below
        // falls back to 100f.
        val min = if (render.minValue >= 0) render.minValue.toFloat() else 0f
        val max = if (render.maxValue > 0) render.maxValue.toFloat() else 100f
        // The stored value is text, so null or unparsable input such as "abc" places the thumb at
        // min, and "12.5" gives 12.5f.
        val valueTxt = value?.toFloatOrNull() ?: min

        if (visible) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = mainModifier.bffPadding(parentPadding, margin = render.margin)
            ) {

                if (render.label.isNotBlank()) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        // The required star sits inside the label row, so it is shown only when
                        // the label is non-blank.
                        if (render.required)
                            Text(
                                text = "*",
                                color = MaterialTheme.colors.error,
                                fontSize = render.text.label.size.sp,
                                fontStyle = if (render.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                                fontWeight = FontWeight(render.text.label.weight),
                                modifier = Modifier.padding(start = 4.dp)
                            )

                        if (render.label.isNotBlank())
                            // The format call uses the default locale, so 42.5 appears as "Label -
                            // 42.50" or, in some locales, with a comma as the decimal separator.
                            Text(
                                text = "${localize(render.label)} - ${String.format("%.2f", valueTxt)}",
                                color = colorTools.getColor(
                                    render.text.label.color,
                                    ColorTools.FallbackColor.BLACK
                                ).toComposeColor(),
                                fontSize = render.text.label.size.sp,
                                fontStyle = if (render.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                                fontWeight = FontWeight(render.text.label.weight),
                                letterSpacing = 0.sp,
                                maxLines = 1
                            )
                    }
                }

                // The slider value is derived from widget.value, so the thumb moves only after
                // that state reflects the update sent from onValueChange.
                Slider(
                    value = valueTxt,
                    onValueChange = {
                        viewModel.updateFormWidget(
                            widgetKey,
                            TextFieldState(it.toString(), validateMessage = "")
                        )
                        viewModel.onDebounceTextChanged(
                            0,
                            widgetWrapper,
                            widgetKey
                        )
                    },
                    valueRange = min..max,
                    colors = SliderDefaults.colors(
                        thumbColor = colorTools.getColor(
                            render.thumbColor,
                            ColorTools.FallbackColor.PRIMARY
                        )
                            .toComposeColor(),
                        activeTrackColor = colorTools.getColor(
                            render.activeTrackColor,
                            ColorTools.FallbackColor.PRIMARY
                        )
                            .toComposeColor(),
                        inactiveTrackColor = colorTools.getColor(
                            render.inactiveTrackColor,
                            ColorTools.FallbackColor.PRIMARY
                        ).toComposeColor()
                            .copy(alpha = 0.24f),
                    )
                )
            }

            // This text comes after the Column rather than inside it, so its placement depends on
            // the layout that calls this composable.
            if (validateMessage.isNotBlank())
                Text(
                    text = localize(validateMessage),
                    color = if (validateMessage.isBlank())
                        colorTools.getColor(
                            render.text.helper.color,
                            ColorTools.FallbackColor.BLACK77
                        ).toComposeColor()
                    else
                        MaterialTheme.colors.error,
                    fontSize = render.text.helper.size.sp,
                    fontStyle = if (render.text.helper.italic) FontStyle.Italic else FontStyle.Normal,
                    fontWeight = FontWeight(render.text.helper.weight),
                    modifier = Modifier.padding(top = 8.dp)
                )
        }
    }

}
