/*
 * Sets a Calendar's time from a string. When utc is set, it uses utcToLocal's default format;
 * otherwise it parses the string as HH:mm:ss.
 */
package io.appmaster.ui.util

import io.appmaster.ui.app.toDate
import io.appmaster.ui.app.utcToLocal
import java.util.Calendar

class TimeCalendarSetter(
    private val calendar: Calendar,
    private val utc: Boolean,
    private val value: String,
) : () -> Unit {
    override fun invoke() {
        calendar.time = if (utc) value.utcToLocal() else
            value.toDate("HH:mm:ss")
    }
}
