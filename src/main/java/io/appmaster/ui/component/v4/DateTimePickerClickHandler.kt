/*
 * Click callback for a date-time picker widget. On each click it hands v4DateTimePicker the
 * current selectedTime, which may be null, along with the widget's key, view model, wrapper and
 * element type.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.v4DateTimePicker

class DateTimePickerClickHandler(
    private val context: Context,
    private val selectedTime: MutableState<Long?>,
    private val picker: V4DateTimePicker,
    private val data: V4RenderData,
    private val elementType: String
): () -> Unit {

    override fun invoke() {
        // selectedTime.value is read at click time, so the picker opens with the latest selection
        // rather than the one at construction.
        v4DateTimePicker(
            viewModel = data.viewModel,
            elementType = elementType,
            context = context,
            key = data.widgetKey,
            value = selectedTime.value,
            widgetWrapper = data.widgetWrapper,
            widget = picker
        )
    }
}
