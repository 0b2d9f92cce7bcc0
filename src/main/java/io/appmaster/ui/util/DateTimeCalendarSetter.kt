/*
 * Sets a Calendar's time from a string. When utc is set, the string is a UTC timestamp with
 * milliseconds and a trailing Z, converted to local time; otherwise it is a yyyy-MM-dd date.
 */
package io.appmaster.ui.util

import io.appmaster.ui.app.toDate
import io.appmaster.ui.app.utcToLocal
import java.util.Calendar

class DateTimeCalendarSetter(
    private val calendar: Calendar,
    private val utc: Boolean,
    private val value: String,
) : () -> Unit {
    override fun invoke() {
        calendar.time = if (utc) value.utcToLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") else
            value.toDate("yyyy-MM-dd")
    }
}
