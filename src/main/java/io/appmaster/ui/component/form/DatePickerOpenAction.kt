/*
 * Returns a click callback that opens the date-time picker only when invoked, passing the widget
 * key, the current state value and the picker's min and max dates.
 */
package io.appmaster.ui.component.form

import android.content.Context
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.widget.BffDatePicker
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.dateTimePicker

fun DatePickerOpenAction(renderData: WidgetRenderData, value: String, context: Context, picker: BffDatePicker, state: MutableState<String?>): () -> Unit {
  return {
  	dateTimePicker(renderData.viewModel, value, context, renderData.widgetKey,
  		state.value, renderData.widgetWrapper, picker.minDate,
  		picker.maxDate)
  }
}
