/*
 * Orders V4 timespan formats in ascending order of the values their value() methods return.
 */
package io.appmaster.sdk.entity.form

import io.appmaster.sdk.entity.v4.widget.V4TimespanFormat

class V4TimespanFormatComparator : Comparator<V4TimespanFormat> {
    override fun compare(a: V4TimespanFormat, b: V4TimespanFormat): Int {
        return compareValues(a.value(), b.value())
    }
}
