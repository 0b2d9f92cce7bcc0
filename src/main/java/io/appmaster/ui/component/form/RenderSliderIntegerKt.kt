/*
 * Draws an integer slider form field bound to a subscribed form widget. It shows an optional label
 * row with a required asterisk and the current value, then a Material slider, then a validation
 * message. The value is kept as text in view-model form state. The slider parses it to a float for
 * display and writes back a rounded integer string on every move. Nothing is drawn when the
 * subscription is null or the widget is hidden.
 */
package io.appmaster.ui.component.form

import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffRangeSlider
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.toComposeColor

/**
 * As an extension on the render data, it takes the view model, keys, modifier, parent sizes and
 * colorTools from the receiver.
 */
@Composable
fun WidgetRenderData.RenderSliderInteger() {

    // The subscription is remembered per render-data instance, so a new WidgetRenderData
    // subscribes again.
    val widget = remember(this) {
      viewModel.subscribeFormWidget3(widgetKey = widgetKey, widgetWrapper = widgetWrapper,
        renderData = this)
    }
    if (widget != null) {
      // The cast throws ClassCastException if the subscribed widget is not a BffRangeSlider.
      val slider = remember(this) {
        widget.widget
      }.value as BffRangeSlider
      // The visible, validateMessage and value holders are read through .value below and are
      // remembered per render data like the subscription.
      val visible = remember(this) {
        widget.visible
      }
      val validateMessage = remember(this) {
        widget.validateMessage
      }
      val value = remember(this) {
        widget.value
      }

      // If the parent size is unknown, width and height fall back to MATCH_PARENT, and both
      // account for the slider margin.
      val sliderModifier = mainModifier
        .bffWidgetWidth(slider.width, parentWidth ?: ViewGroup.LayoutParams.MATCH_PARENT, margin = slider.margin)
        .bffWidgetHeight(slider.height, parentHeight ?: ViewGroup.LayoutParams.MATCH_PARENT, margin = slider.margin)
      // Negative minimums are clamped to zero, so minValue -5 gives a range starting at 0f.
      val minValue = remember(slider.minValue) {
        if(slider.minValue>=0) slider.minValue.toFloat() else 0f
      }
      // A maximum of zero or less falls back to 100, so maxValue 0 gives the range 0f..100f.
      val maxValue = remember(slider.maxValue) {
        if(slider.maxValue>0) slider.maxValue.toFloat() else 100f
      }
      // The inactive track uses its colour at 24% alpha.
      if(visible.value){
        Column(
          modifier=sliderModifier
            .bffPadding(margin = slider.margin),
          verticalArrangement=Arrangement.Top,
          horizontalAlignment=Alignment.Start
          ){
          if(slider.label.isNotBlank()){
            Row(
              verticalAlignment=Alignment.Top,
              horizontalArrangement=Arrangement.Start){
              // For required sliders, an asterisk appears before the label in the theme error
              // colour, with the label's font settings.
              if(slider.required){
                Text(
                  text="*",
                  modifier=Modifier
                    .padding(start=4.dp),
                  color=MaterialTheme.colors.error,
                  fontSize=slider.text.label.size.sp,
                  fontStyle=if(slider.text.label.italic)FontStyle.Italic else FontStyle.Normal,
                  fontWeight=FontWeight(slider.text.label.weight))
              }
              // The label shows the stored value truncated to an integer, so "42.7" shows 42. If
              // the text is null or not numeric, it shows minValue as a float, so a minimum of 0
              // shows 0.0.
              if(slider.label.isNotBlank()){
                Text(
                  text="${slider.label.localize()} - ${value.value?.toFloatOrNull()?.toInt() ?: minValue}",
                  color=colorTools.getColor(slider.text.label.color, ColorTools.FallbackColor.BLACK).toComposeColor(),
                  fontSize=slider.text.label.size.sp,
                  fontStyle=if(slider.text.label.italic)FontStyle.Italic else FontStyle.Normal,
                  fontWeight=FontWeight(slider.text.label.weight),
                  letterSpacing=0.sp,
                  maxLines=1)
              }
            }
          }
          // Steps 0 gives a continuous track; values are rounded to whole numbers before they are stored.
          // Each move clears the validation message and is handled with zero debounce.
          Slider(
            value=value.value?.toFloatOrNull() ?: minValue,
            onValueChange={
              viewModel.updateFormWidget(inputKey=widgetKey, newTextFieldState=TextFieldState(value=it.roundToInt().toString(), validateMessage=""))
              viewModel.onDebounceTextChanged(debounce=0, widget=widgetWrapper, widgetKey=widgetKey)
            },
            valueRange=minValue..maxValue,
            steps=0,
            colors=SliderDefaults.colors(
              thumbColor=colorTools.getColor(slider.thumbColor,ColorTools.FallbackColor.PRIMARY).toComposeColor(),
              activeTrackColor=colorTools.getColor(slider.activeTrackColor,ColorTools.FallbackColor.PRIMARY).toComposeColor(),
              inactiveTrackColor=colorTools.getColor(slider.inactiveTrackColor,ColorTools.FallbackColor.PRIMARY).toComposeColor().copy(alpha=0.24f)))
        }
        // The message is drawn below the column, only when it is not blank, and is localized
        // first.
        if(validateMessage.value.isNotBlank()){
          Text(
            text=validateMessage.value.localize(),
            modifier=Modifier
              .padding(top=8.dp),
            color=if(validateMessage.value.isBlank()) colorTools.getColor(slider.text.helper.color, ColorTools.FallbackColor.BLACK77).toComposeColor() else MaterialTheme.colors.error,
            fontSize=slider.text.helper.size.sp,
            fontStyle=if(slider.text.helper.italic)FontStyle.Italic else FontStyle.Normal,
            fontWeight=FontWeight(slider.text.helper.weight))
        }
      }
    }
}
