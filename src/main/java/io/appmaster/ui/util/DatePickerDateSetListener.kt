/*
 * Takes the date chosen in a platform date picker and saves it as a zero-padded year-month-day
 * string in the form widget state. It then either opens the time picker or sends an on_change
 * event for the widget.
 */
package io.appmaster.ui.util

import android.content.Context
import android.widget.DatePicker
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.state.TextFieldState

/**
 * DatePickerDialog.OnDateSetListener impl.
 */
class DatePickerDateSetListener(
    private val context: Context,
    private val widgetWrapper: BffWidgetWrapper,
    private val viewModel: BffViewModel,
    private val key: String,
    private val fieldId: String?,
    private val forceNative: Boolean,
) : android.app.DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The listener's month is zero-based, so one is added and single-digit months and days get
        // a leading zero; month 2 with day 5 ends in -03-05.
        var res = year.toString() + "-"
        if (month + 1 < 10) {
            res += "0"
        }
        res += (month + 1).toString() + "-"
        if (dayOfMonth < 10) {
            res += "0"
        }
        res += dayOfMonth.toString()
        // Any earlier validation message is cleared along with the new value.
        viewModel.updateFormWidget(
            inputKey = key,
            newTextFieldState = TextFieldState(value = res, validateMessage = ""),
        )
        // With forceNative, no on_change is sent here; the time picker opens with withTime true
        // and fieldId as its value.
        if (forceNative) {
            showTimePicker(
                context = context,
                widgetWrapper = widgetWrapper,
                viewModel = viewModel,
                key = key,
                value = fieldId,
                withTime = forceNative
            )
        } else {
            viewModel.sendActionToSupervisorFromWidget(
                widget = widgetWrapper,
                event = "on_change",
                key = key
            )
        }
    }
}
