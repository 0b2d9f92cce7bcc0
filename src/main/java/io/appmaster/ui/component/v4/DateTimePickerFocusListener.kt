package io.appmaster.ui.component.v4

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.ui.component.widget.V4RenderData

/**
 * Focus listener of the date/time picker field: gaining focus opens the picker dialog for the
 * input type, at the current value, as tapping the trailing icon does.
 */
class DateTimePickerFocusListener(
    private val context: Context,
    private val valueDate: MutableState<Long?>,
    private val inputDateTimePicker: V4DateTimePicker,
    private val renderData: V4RenderData,
    private val inputType: String,
) : (FocusState) -> Unit {
    override fun invoke(state: FocusState) {
        if (state.isFocused) {
            DateTimePickerClickHandler(context, valueDate, inputDateTimePicker, renderData, inputType).invoke()
        }
    }
}
