package io.appmaster.ui.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Server timestamps ("2024-05-01T12:30:00.000Z", with or without milliseconds or zone) shown as a
 * full local date and time, for example "01 May 2024, 14:30". Text that is not such a timestamp
 * is returned unchanged.
 */
fun String.toFullDateTime(): String {
    val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss",
    )
    for (pattern in patterns) {
        val parser = SimpleDateFormat(pattern, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
            isLenient = false
        }
        val date = try {
            parser.parse(this)
        } catch (e: ParseException) {
            null
        } ?: continue
        return SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(date)
    }
    return this
}
