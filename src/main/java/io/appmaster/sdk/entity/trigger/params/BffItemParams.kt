package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The item part of a supervisor event: which widget sent it (id), the list record and its index
 * when the widget sits in a list, and the event's own values. Every field is optional; the
 * trigger blocks write an output only for the fields that are set.
 */
@Serializable
data class BffItemParams(
    @SerialName("record")
    val record: JsonElement? = null,
    @SerialName("index")
    val itemIndex: Int? = null,
    @SerialName("value")
    val value: String? = null,
    @SerialName("location")
    val location: String? = null,
    @SerialName("url")
    val url: String? = null,
    @SerialName("data")
    val data: String? = null,
    @SerialName("error")
    val error: String? = null,
    @SerialName("id")
    var id: String? = null,
    @SerialName("fps")
    val fps: Int? = null,
    @SerialName("bitrate")
    val bitrate: Int? = null,
    @SerialName("key")
    val key: String? = null,
    @SerialName("item_name")
    val itemName: String? = null,
) {
    /** A list row's event: the record as item at position index. */
    constructor(item: JsonElement?, index: Int?, itemName: String?, key: String?) :
        this(record = item, itemIndex = index, itemName = itemName, key = key)
}
