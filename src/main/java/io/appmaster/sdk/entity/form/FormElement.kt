/*
 * Defines a serializable sealed base for form elements, each carrying a string id, plus a helper
 * that reduces a form widget's entered values to one string. The element type picks the rule.
 * Timespan widgets sum their per-unit parts into total milliseconds. Array-style types give their
 * first value, or an empty string if there is none. Any other type gives the widget value cast to
 * String. An exception from any branch is swallowed, and the result is then null.
 */
package io.appmaster.sdk.entity.form

import io.appmaster.sdk.entity.widget.BffTimeSpanFormat
import io.appmaster.sdk.entity.widget.BffTimespan
import kotlinx.serialization.Serializable

@Serializable
sealed class FormElement {
    var id: String = ""

    companion object {
        /**
         * Element types whose entries are stored as a list; for these only the first entry is
         * returned.
         */
        private val arrayTypes = setOf(
            "ma-select-custom",
            "ma-input-array",
            "ma-datepicker-array",
            "ma-timespan-array",
            "ma-multiselect-modal",
            "ma-input-integer-array",
            "ma-multiselect-list",
            "ma-multi-segment",
            "ma-filepicker-array",
            "ma-multiselect-custom",
            "ma-datetimepicker-array",
            "ma-multiline-array",
            "ma-timepicker-array",
            "ma-geopicker-array",
            "ma-input-float-array"
        )

        fun getFormElementValue(formWidget: BffFormWidget): String? {
            try {
                when (formWidget.elementType) {
                    "ma-timespan", "inputTimespan" -> {
                        // With no entered values a timespan gives null rather than zero.
                        return if (formWidget.values.isNotEmpty()) {
                            try {
                                val value = formWidget.widget.value as BffTimespan
                                // Each format unit pairs with the value at the same index. For
                                // example, formats [HOURS, MINUTES] with values ["1", "30"] give
                                // 3,600,000 + 1,800,000 = 5,400,000. A blank part counts as 0. If
                                // there are fewer values than formats, the index error reaches the
                                // outer catch and the result is null.
                                val totalMillis = value.format.foldIndexed(0L) { i, acc, format ->
                                    val part = formWidget.values[i].ifBlank { "0" }
                                    acc + when(format) {
                                        BffTimeSpanFormat.DAYS -> part.toLong() * 24L * 60L * 60L * 1000L
                                        BffTimeSpanFormat.HOURS -> part.toLong() * 60L * 60L * 1000L
                                        BffTimeSpanFormat.MINUTES -> part.toLong() * 60L * 1000L
                                        BffTimeSpanFormat.SECONDS -> part.toLong() * 1000L
                                        BffTimeSpanFormat.MILLISECONDS -> part.toLong()
                                        else -> 0L
                                    }
                                }
                                // A negative total, from negative input or from Long overflow
                                // wrapping around, is reported as Long.MAX_VALUE.
                                if (totalMillis < 0) Long.MAX_VALUE.toString() else totalMillis.toString()
                            } catch (e: NumberFormatException) {
                                // A non-numeric part also yields Long.MAX_VALUE instead of null.
                                Long.MAX_VALUE.toString()
                            }
                        } else {
                            null
                        }
                    }

                    in arrayTypes -> return formWidget.values.getOrNull(0) ?: ""

                    else -> return formWidget.value.value as String
                }
            } catch (e: Exception) {
            }

            // Reached when a cast or index failure was caught above.
            return null
        }
    }
}
