/*
 * Deserializes a supervisor trigger payload, exposes its nullable backing fields through getters
 * that default to empty values, and derives a function name from the element type and event.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.trigger.BffTargetType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffSupervisorParams(
    @SerialName("element_type")
    private val _elementType: String? = null,
    @SerialName("event")
    private val _event: String? = null,
    @SerialName("bps")
    private var _bps: List<String>? = null,
    @SerialName("sender_id")
    private var _senderId: String? = null,
    @SerialName("item")
    private val _item: BffItemParams? = null,
    @SerialName("params")
    private val _params: JsonElement? = null,
    @SerialName("bp")
    private var _bp: String? = null
) {
    /**
     * A missing element type or event reads as an empty string, so funcName never has to handle
     * null.
     */
    val elementType: String
        get() = _elementType ?: ""

    val event: String
        get() = _event ?: ""

    /**
     * A null list from input reads as empty, and the setter replaces the whole list.
     */
    var bps: List<String>
        get() = _bps ?: emptyList()
        set(value) {
            _bps = value
        }

    var senderId: String
        get() = _senderId ?: ""
        set(value) {
            _senderId = value
        }

    val item: BffItemParams?
        get() = _item

    val params: JsonElement?
        get() = _params

    var bp: String?
        get() = _bp
        set(value) {
            _bp = value
        }

    fun funcName(): String {
        return when {
            // Widget types yield the cleaned type, an underscore, then the event; other types
            // yield just the event, which may be empty.
            with(BffTargetType) { elementType.isWidget() } -> "${with(BffTargetType) { elementType.clean() }}_$event"
            else -> event
        }

    }
}
