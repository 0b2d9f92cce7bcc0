/*
 * Opens Android date and time dialogs for form fields identified by key. There are two families:
 * Bff widgets that hold the value as a string, and V4 widgets that hold it as epoch milliseconds.
 * dateTimePicker and v4DateTimePicker choose the dialog by element type. Each show function seeds
 * its dialog from the current value or from now, applies optional min and max bounds, attaches a
 * listener for the picked value and sets a dismiss listener. The remaining helpers format the
 * current moment as text.
 */
package io.appmaster.ui.util

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import io.appmaster.sdk.entity.v4.widget.V4DateTimePicker
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.app.tryParseDateTime
import io.appmaster.ui.global.BffViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val defDate = "0001-01-01 00:00:00"

/**
 * withTime tells the set listener whether the stored value should carry a time part as well as a
 * date.
 */
fun showDatePicker(
    viewModel: BffViewModel,
    context: Context,
    key: String,
    withTime: Boolean,
    value: String?,
    widgetWrapper: BffWidgetWrapper,
    minDate: String?,
    maxDate: String?
) {
    // The dialog opens on the current date unless the existing value can be loaded into the
    // calendar.
    val calendar = Calendar.getInstance()
    if (!value.isNullOrBlank()) {
        trycatch {
            // The setter is built and invoked at once, inside trycatch, with a value already known
            // to be non-blank.
            DateTimeCalendarSetter(calendar, withTime, value)()
        }
    }

    val year = calendar.get(Calendar.YEAR)
    // Calendar months are zero-based (January is 0), which is the same form DatePickerDialog
    // takes.
    val month = calendar.get(Calendar.MONTH)
    val day = calendar.get(Calendar.DAY_OF_MONTH)

    val datePickerDialog = DatePickerDialog(
        context,
        DatePickerDateSetListener(context, widgetWrapper, viewModel, key, value, withTime),
        year,
        month,
        day
    )

    // A bound is set only when its string parses to a non-null date. Any exception thrown here is
    // swallowed, so the dialog still opens without bounds.
    try {
        if (minDate != null) {
            val date = minDate.tryParseDateTime()
            if (date != null) {
                datePickerDialog.datePicker.minDate = date.time
            }
        }

        if (maxDate != null) {
            val date = maxDate.tryParseDateTime()
            if (date != null) {
                datePickerDialog.datePicker.maxDate = date.time
            }
        }
    } catch (_: Exception) {
    }

    // The dismiss listener is attached after show; it is read when the dialog is dismissed, so
    // this order still takes effect.
    datePickerDialog.show()
    datePickerDialog.setOnDismissListener(
        DialogDismissListener(
            viewModel,
            key
        )
    )
}

/**
 * Two setters load the value, DateTimeCalendarSetter and then TimeCalendarSetter, both inside
 * trycatch.
 */
fun showTimePicker(
    context: Context,
    widgetWrapper: BffWidgetWrapper,
    viewModel: BffViewModel,
    key: String,
    value: String?,
    withTime: Boolean
) {
    val c = Calendar.getInstance()
    if (!value.isNullOrBlank()) {
        trycatch {
            DateTimeCalendarSetter(c, withTime, value)()
            TimeCalendarSetter(c, withTime, value)()
        }
    }

    // HOUR_OF_DAY runs 0 to 23, which matches the 24-hour dialog opened below with true.
    val hour = c.get(Calendar.HOUR_OF_DAY)
    val minute = c.get(Calendar.MINUTE)

    val timePickerDialog = TimePickerDialog(
        context,
        TimeSetListener(withTime, viewModel, key, widgetWrapper),
        hour,
        minute,
        true
    )
    timePickerDialog.show()
    timePickerDialog.setOnDismissListener(
        FormDismissListener(
            withTime,
            viewModel,
            key
        )
    )
}

/**
 * value is epoch milliseconds; when it is null, the dialog opens on today.
 */
fun showV4DatePicker(
    viewModel: BffViewModel,
    context: Context,
    key: String,
    value: Long?,
    withTime: Boolean,
    widgetWrapper: V4WidgetWrapper,
    widget: V4DateTimePicker,
    minDate: String?,
    maxDate: String?
) {
    val c = Calendar.getInstance()
    if (value != null) {
        c.timeInMillis = value
    }

    val year = c.get(Calendar.YEAR)
    val month = c.get(Calendar.MONTH)
    val day = c.get(Calendar.DAY_OF_MONTH)

    // The listener receives the same calendar instance c that seeded the dialog.
    val datePickerDialog = DatePickerDialog(context,
        DatePickerListener(c, viewModel, key, withTime, context, value, widgetWrapper, widget),
        year,
        month,
        day
    )

    try {
        if (minDate != null) {
            val date = minDate.tryParseDateTime()
            if (date != null) {
                datePickerDialog.datePicker.minDate = date.time
            }
        }

        if (maxDate != null) {
            val date = maxDate.tryParseDateTime()
            if (date != null) {
                datePickerDialog.datePicker.maxDate = date.time
            }
        }
    } catch (_: Exception) {
    }

    datePickerDialog.show()
    datePickerDialog.setOnDismissListener(
        FormWidgetDismissListener(
            false,
            viewModel,
            key
        )
    )
}
/**
 * The hour and minute are read in the device's default time zone, because Calendar.getInstance()
 * uses it.
 */
fun showV4TimePicker(
    viewModel: BffViewModel,
    context: Context,
    key: String,
    value: Long?,
    withTime: Boolean,
    widgetWrapper: V4WidgetWrapper,
    widget: V4DateTimePicker
) {
    val c = Calendar.getInstance()
    if (value != null) {
        c.timeInMillis = value
    }

    val hour = c.get(Calendar.HOUR_OF_DAY)
    val minute = c.get(Calendar.MINUTE)

    val timePickerDialog =
        TimePickerDialog(
            context,
            V4TimeSetListener(c, viewModel, key, widgetWrapper),
            hour,
            minute,
            widget.is24Clock()
        )
    timePickerDialog.show()
    timePickerDialog.setOnDismissListener(
        FormWidgetDismissListener(
            withTime,
            viewModel,
            key
        )
    )

}

/**
 * An element type other than the three listed opens nothing. The date picker and date-time picker
 * differ only in withTime, and the time picker always passes false.
 */
fun dateTimePicker(
    viewModel: BffViewModel,
    elementType: String,
    context: Context,
    key: String,
    value: String?,
    widgetWrapper: BffWidgetWrapper,
    minDate: String? = null,
    maxDate: String? = null
) {
    when (elementType) {
        "ma-timepicker" -> {
            showTimePicker(context, widgetWrapper, viewModel, key, value, false)
        }
        "ma-datepicker" -> {
            showDatePicker(viewModel, context, key, false, value, widgetWrapper, minDate, maxDate)
        }
        "ma-datetimepicker" -> {
            showDatePicker(viewModel, context, key, true, value, widgetWrapper, minDate, maxDate)
        }
    }
}

/**
 * Uses the device time zone and locale, so for example 5 March gives 2000-03-05 in that zone.
 */
fun getCurrentDate(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    return sdf.format(Date())
}

/**
 * The time is formatted in UTC with a literal Z, and Locale.US keeps digits ASCII. A new formatter
 * is made on each call, so no SimpleDateFormat instance is shared between calls.
 */
fun getCurrentDateTime(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    return sdf.format(Date())
}

fun getCurrentTime(): String {
    // Same UTC form as getCurrentDateTime, without the date part.
    val sdf = SimpleDateFormat("HH:mm:ss.SSS'Z'", Locale.US)
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    return sdf.format(Date())
}

/**
 * V4 element types are matched here; an unrecognised type opens nothing, and the date-time type
 * differs from the date type only in withTime.
 */
fun v4DateTimePicker(
    viewModel: BffViewModel,
    elementType: String,
    context: Context,
    key: String,
    value: Long?,
    widgetWrapper: V4WidgetWrapper,
    widget: V4DateTimePicker,
    minDate: String? = null,
    maxDate: String? = null
) {
    when (elementType) {
        "inputTimePicker" -> {
            showV4TimePicker(viewModel, context, key, value, false, widgetWrapper, widget)
        }
        "inputDatePicker" -> {
            showV4DatePicker(viewModel, context, key, value, false, widgetWrapper, widget, minDate, maxDate)
        }
        "inputDateTimePicker" -> {
            showV4DatePicker(viewModel, context, key, value, true, widgetWrapper, widget, minDate, maxDate)
        }
    }
}
