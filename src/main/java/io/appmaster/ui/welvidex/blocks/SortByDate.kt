/*
 * Orders JSON records ascending by a date field. Each record's value under key is parsed with
 * format into epoch milliseconds, and a missing or null date counts as 0L, so it sorts first.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.toDate
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class SortByDate(val key: String, val format: String) : Comparator<JsonElement> {
    override fun compare(r1: JsonElement, r2: JsonElement): Int {
        val l1 = r1.jsonObject[key]?.getValue()?.toDate(format)?.time ?: 0L
        val l2 = r2.jsonObject[key]?.getValue()?.toDate(format)?.time ?: 0L

        return compareValues(l1, l2)
    }
}
