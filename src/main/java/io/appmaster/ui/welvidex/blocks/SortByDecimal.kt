/*
 * Orders JSON records ascending by the decimal text under key, comparing them as BigDecimal so
 * that 2.0 and 2.00 tie. A missing value counts as zero.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.app.getValue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import java.math.BigDecimal

class SortByDecimal(val key: String) : Comparator<JsonElement> {
    override fun compare(o1: JsonElement, o2: JsonElement): Int {
        // BigDecimal(String) throws NumberFormatException on non-numeric text, so one such record
        // aborts the whole sort.
        val v1 = o1.jsonObject[key]?.getValue()?.let { BigDecimal(it) } ?: BigDecimal(0)
        val v2 = o2.jsonObject[key]?.getValue()?.let { BigDecimal(it) } ?: BigDecimal(0)
        return compareValues(v1, v2)
    }
}
