/*
 * Orders JSON records largest first by the integer under key. Unparsable or missing values count
 * as 0, so the values 3, "x" and -1 sort as 3, "x", -1.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.app.getValue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class SortByIntDescending(val key: String) : Comparator<JsonElement> {
    override fun compare(o1: JsonElement, o2: JsonElement): Int {
        // Operands swapped for descending order
        val v1 = o2.jsonObject[key]?.getValue()?.toIntOrNull() ?: 0
        val v2 = o1.jsonObject[key]?.getValue()?.toIntOrNull() ?: 0
        return compareValues(v1, v2)
    }

}
