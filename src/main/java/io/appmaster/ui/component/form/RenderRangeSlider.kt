/*
 * Renders a form range slider whose definition, visibility flag and validation message come from a
 * view-model subscription for this widget key. Nothing is drawn while the flag is false. The thumb
 * position lives in local Compose state seeded from the widget's text value. Each drag stores the
 * new float locally and pushes its whole-number text to the view model with an empty validation
 * message. An optional label with a required star sits above the value-and-slider row, and a
 * localized error caption sits below it.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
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
fun WidgetRenderData.RenderRangeSlider() {
    // The subscription is remembered per render data so recomposition reuses it; a null result
    // ends rendering before any layout is emitted.
    val widget = remember(this) {
        viewModel.subscribeFormWidget3(
            widgetKey = widgetKey,
            widgetWrapper = widgetWrapper,
            renderData = this
        )
    } ?: return
    // The value is cast to BffRangeSlider, so a subscription holding any other widget type throws
    // ClassCastException here.
    val slider = remember(this) {
        widget.widget
    }.value as BffRangeSlider
    val visible = remember(this) {
        widget.visible
    }
    val validateState = remember(this) {
        widget.validateMessage
    }

    // With no remember key, the value is parsed only on first composition; blank or non-numeric
    // text starts the thumb at 0, and later changes to slider.value do not move it.
    val sliderValue =  remember {
        mutableStateOf(slider.value.toFloatOrNull() ?: 0f)
    }
    val modifier  =  Modifier.bffPadding(parentPadding, margin = slider.margin).fillMaxWidth()
    // A negative minimum is clamped to 0 and a maximum of 0 or less becomes 100, so minValue -5
    // with maxValue 0 yields the range 0..100.
    val min = if(slider.minValue>=0) slider.minValue.toFloat() else 0f
    val max = if(slider.maxValue>0) slider.maxValue.toFloat() else 100f
    if (visible.value) {
        Column(
            modifier = mainModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The label row, including the required star, is omitted entirely when the label is
            // blank.
            if (slider.label.isNotBlank()) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = (localize(slider.label)),
                        color = colorTools.getColor(
                            slider.text.label.color,
                            ColorTools.FallbackColor.BLACK
                        ).toComposeColor(),
                        fontSize = slider.text.label.size.sp,
                        fontStyle = if (slider.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                        fontWeight = FontWeight(slider.text.label.weight),
                        letterSpacing = 0.sp,
                        maxLines = 1
                    )
                    if (slider.required) { // showRequiredStar
                        Text(
                            text = "*",
                            modifier = Modifier.padding(start = 4.dp),
                            color = MaterialTheme.colors.error,
                            fontSize = slider.text.label.size.sp,
                            fontStyle = if (slider.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                            fontWeight = FontWeight(slider.text.label.weight)
                        )
                    }
                }
            }

            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The readout truncates toward zero, so a thumb at 42.7 shows 42.
                Text(
                    text = sliderValue.value.toInt().toString(),
                    modifier = Modifier.padding(start= 0.dp,top= 0.dp,end= 4.dp,bottom= 0.dp)
                )

                Slider(
                    value = sliderValue.value,
                    onValueChange = {
                        sliderValue.value = it
                        viewModel.updateFormWidget(
                            inputKey = widgetKey,
                            newTextFieldState = TextFieldState(value = it.toInt().toString() , validateMessage = "")
                        )
                    },
                    valueRange = min..max
                )
            }
        }
        //END MAIN CONTENT
        if (validateState.value.isNotBlank()) {
            // The caption appears only while the subscribed validation message is non-blank and is
            // passed through localize before display.
            Text(
                text = (localize(validateState.value)),
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.error)
            )
        }
    }
}
