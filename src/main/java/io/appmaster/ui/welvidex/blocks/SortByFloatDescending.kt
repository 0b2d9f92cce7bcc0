/*
 * Orders JSON records largest first by the float under key. Missing or unparsable values are taken
 * as 0F, so they fall between the positive and negative entries.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.app.getValue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class SortByFloatDescending(val key: String) : Comparator<JsonElement> {
    override fun compare(o1: JsonElement, o2: JsonElement): Int {
        // Operands swapped for descending order
        val v1 = o2.jsonObject[key]?.getValue()?.toFloatOrNull() ?: 0F
        val v2 = o1.jsonObject[key]?.getValue()?.toFloatOrNull() ?: 0F
        return compareValues(v1, v2)
    }
}
