/*
 * Handles the date chosen in a date picker dialog. It stores the date in epoch millis in the form
 * widget's state, then either opens the time picker with the same widget or sends the on_change
 * action for it.
 */
package io.appmaster.ui.util

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.global.BffViewModel
import java.util.Calendar

class DatePickerListener(
    private val calendar: Calendar,
    private val viewModel: BffViewModel,

    private val key: String,
    private val withTime: Boolean,
    private val context: Context,
    private val timeMillis: Long?,

    private val widgetWrapper: V4WidgetWrapper,
    private val widget: V4DateTimePicker,
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val cal = calendar
        val vm = viewModel
        val k = key
        val ww = context
        val wid = widgetWrapper
        val w = widget

        // set(year, month, day) keeps the calendar's existing time of day, and month is
        // zero-based, as DatePicker and Calendar both use it.
        cal.set(year, month, day)

        vm.updateFormWidget(
            k,
            dateTimeValue = cal.timeInMillis,
        )

        // When time is also chosen, no on_change is sent here. The time picker gets the millis
        // just stored as its starting value.
        if (withTime) {
            showV4TimePicker(vm, ww, k, cal.timeInMillis, withTime, wid, w)
        } else {
            vm.sendActionToSupervisorFromWidget(wid, "on_change", k)
        }
    }

}
