/*
 * Turns a picked time into an HH:mm:ss string, may join it with the widget's stored date, writes
 * it to the form state with an empty validation message, then sends on_change for the widget.
 */
package io.appmaster.ui.util

import android.app.TimePickerDialog
import android.widget.TimePicker
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.app.localUTCToTZ
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.state.TextFieldState

class TimeSetListener(val combineWithExisting: Boolean, val viewModel: BffViewModel, val key: @ParameterName(name = "key") String, val widgetWrapper: BffWidgetWrapper) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hour: @ParameterName(name = "hour") Int, minute: @ParameterName(name = "minute") Int) {
        // Hour and minute are zero-padded to two digits; hour 9, minute 5 gives 09:05:00.
        var time: String = (if ((hour < 10)) "0$hour" else hour.toString()) + (if (minute < 10) {
                    ":0"
                } else {
                    ":"
                }) + minute + ":00"
        if (combineWithExisting) {
            val datetime: String = viewModel.getBffFormWidget(key).value.value ?: time
            // With no stored value datetime falls back to time itself, so the plain time is kept
            // unconverted.
            if (datetime != time) {
                // The stored value and the picked time are read as a UTC timestamp and converted
                time = "${datetime}T${time}.000Z".localUTCToTZ()
            }
        }
        this.viewModel.updateFormWidget(key, TextFieldState(value = time, validateMessage = ""))
        this.viewModel.sendActionToSupervisorFromWidget(widgetWrapper, "on_change", key)
    }
}
