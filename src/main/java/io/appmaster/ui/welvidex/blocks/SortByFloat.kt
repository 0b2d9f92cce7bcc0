/*
 * Orders JSON records ascending by the float under key. A missing value, or text that
 * toFloatOrNull cannot parse such as "abc", counts as 0F.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.app.getValue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class SortByFloat(val key: String) : Comparator<JsonElement> {
    override fun compare(o1: JsonElement, o2: JsonElement): Int {
        val v1 = o1.jsonObject[key]?.getValue()?.toFloatOrNull() ?: 0F
        val v2 = o2.jsonObject[key]?.getValue()?.toFloatOrNull() ?: 0F
        return compareValues(v1, v2)
    }
}
