package io.appmaster.ui.util

import android.app.TimePickerDialog
import android.widget.TimePicker
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.global.BffViewModel
import java.util.Calendar

/**
 * Time picker result of v4 date-time pickers: the picked hour and minute go into the calendar
 * (its date stays as picked before), the widget's value becomes the calendar's time in
 * milliseconds, and on_change is sent after the value is stored.
 */
class V4TimeSetListener(
    private val calendar: Calendar,
    private val viewModel: BffViewModel,
    private val key: String,
    private val widgetWrapper: V4WidgetWrapper,
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        viewModel.updateFormWidget(key, dateTimeValue = calendar.timeInMillis)
        viewModel.sendActionToSupervisorFromWidget(widgetWrapper, "on_change", key)
    }
}
