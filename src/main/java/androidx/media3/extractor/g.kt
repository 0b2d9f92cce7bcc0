package androidx.media3.extractor

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Project helper (minified name on a library package).
 */
object g {

    /**
     * Appends the element encoded with json to builder and returns the whole text, e.g. "3-" and
     * {"a":1} give "3-{\"a\":1}".
     */
    @JvmStatic
    fun b(companion: JsonElement.Companion, json: Json, element: JsonElement, builder: StringBuilder): String {
        builder.append(json.encodeToString(companion.serializer(), element))
        return builder.toString()
    }
}
