/*
 * Orders JSON records ascending by the integer under key. Absent text, or text that toIntOrNull
 * rejects, such as "2.5" or a number beyond Int range, counts as 0.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.app.getValue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class SortByInt(val key: String) : Comparator<JsonElement> {
    override fun compare(o1: JsonElement, o2: JsonElement): Int {
        val v1 = o1.jsonObject[key]?.getValue()?.toIntOrNull() ?: 0
        val v2 = o2.jsonObject[key]?.getValue()?.toIntOrNull() ?: 0

        return compareValues(v1, v2)
    }
}
