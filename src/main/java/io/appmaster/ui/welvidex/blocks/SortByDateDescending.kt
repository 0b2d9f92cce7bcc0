/*
 * Orders JSON records newest first by the date under key, parsed with format into epoch
 * milliseconds. A missing date counts as 0L, so it sorts after every date later than the epoch.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.toDate
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class SortByDateDescending(val key: String, val format: String) : Comparator<JsonElement> {
    override fun compare(r1: JsonElement, r2: JsonElement): Int {
        // Operands swapped for descending order
        val l1 = r2.jsonObject[key]?.getValue()?.toDate(format)?.time ?: 0L
        val l2 = r1.jsonObject[key]?.getValue()?.toDate(format)?.time ?: 0L

        return compareValues(l1, l2)
    }
}
