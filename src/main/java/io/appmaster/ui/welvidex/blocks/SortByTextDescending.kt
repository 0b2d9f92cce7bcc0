/*
 * Orders JSON records in reverse text order by the value under key. The comparison is
 * case-sensitive by character code, and missing text counts as empty, so it sorts last.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.app.getValue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class SortByTextDescending(val key: String) : Comparator<JsonElement> {
    override fun compare(o1: JsonElement, o2: JsonElement): Int {
        // Operands swapped for descending order
        val v1 = o2.jsonObject[key]?.getValue() ?: ""
        val v2 = o1.jsonObject[key]?.getValue() ?: ""
        return compareValues(v1, v2)
    }
}
