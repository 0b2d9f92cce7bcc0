/*
 * Orders JSON records largest first by the decimal text under key. A missing value counts as zero,
 * so the values 5, absent and -3 sort as 5, absent, -3.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.app.getValue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import java.math.BigDecimal

class SortByDecimalDescending(val key: String) : Comparator<JsonElement> {
    override fun compare(o1: JsonElement, o2: JsonElement): Int {
        // Operands swapped for descending order
        val v1 = o2.jsonObject[key]?.getValue()?.let { BigDecimal(it) } ?: BigDecimal(0)
        val v2 = o1.jsonObject[key]?.getValue()?.let { BigDecimal(it) } ?: BigDecimal(0)
        return compareValues(v1, v2)
    }
}
