/*
 * Orders JSON records ascending by the raw text under key, comparing case-sensitively by character
 * code, so "B" precedes "a" and "10" precedes "9". Missing text counts as empty and sorts first.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.ui.app.getValue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

class SortByText(val key: String) : Comparator<JsonElement> {
    override fun compare(o1: JsonElement, o2: JsonElement): Int {
        val v1 = o1.jsonObject[key]?.getValue() ?: ""
        val v2 = o2.jsonObject[key]?.getValue() ?: ""
        return compareValues(v1, v2)
    }
}
