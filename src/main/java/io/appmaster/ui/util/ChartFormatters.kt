package io.appmaster.ui.util

import com.github.mikephil.charting.formatter.ValueFormatter
import io.appmaster.sdk.entity.BffValueType
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Labels an X axis whose entries sit at 0, 1, 2 ...: the value is rounded to an index into
 * labels, and positions with no label show nothing. Labels of a date (11), time (12) or
 * date-time (4) field are shortened for the axis; other types, or text that does not parse, are
 * shown as they are.
 */
class ChartAxisValueFormatter(
    private val valueType: Int,
    private val labels: MutableList<String>,
) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        val label = labels.getOrNull(Math.round(value)) ?: return ""
        val (inPattern, outPattern) = when (valueType) {
            BffValueType.DATE_TIME -> "yyyy-MM-dd'T'HH:mm:ss" to "dd.MM.yy HH:mm"
            BffValueType.DATE -> "yyyy-MM-dd" to "dd.MM.yy"
            BffValueType.TIME -> "HH:mm:ss" to "HH:mm"
            else -> return label
        }
        val date = try {
            SimpleDateFormat(inPattern, Locale.US).parse(label)
        } catch (e: Exception) {
            null
        } ?: return label
        return SimpleDateFormat(outPattern, Locale.getDefault()).format(date)
    }
}

/**
 * Bar values shown as percentages: the value written with mFormat, then " %".
 */
class ChartBarPercentFormatter : ValueFormatter() {
    var mFormat: DecimalFormat = DecimalFormat("###,###,##0.0")

    override fun getFormattedValue(value: Float): String = mFormat.format(value.toDouble()) + " %"
}
