/*
 * Models one JSON widget node: the serialized fields stay nullable in private backing properties,
 * public getters supply defaults, and view nests child wrappers to form a tree.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Only state is public and kept as raw, nullable JSON.
 */
@Serializable
data class V4WidgetWrapper(
    @SerialName("key") private val _key: String? = null,
    @SerialName("type") private var _type: String? = null,
    @SerialName("state") var state: JsonElement? = null,
    @SerialName("view") private val _view: List<V4WidgetWrapper>? = null,
    @SerialName("label") private val _label: String? = null,
) {
    // Missing values are exposed as empty defaults instead of null.
    val key: String
        get() = _key ?: ""

    var type: String
        get() = _type ?: ""
        set(value) {
            // The setter writes the serialized backing field, so a new type is what gets encoded.
            _type = value
        }

    /**
     * Each child is another wrapper, so a missing list reads as a leaf.
     */
    val view: List<V4WidgetWrapper>
        get() = _view ?: emptyList()

    val label: String
        get() = _label ?: ""
}
