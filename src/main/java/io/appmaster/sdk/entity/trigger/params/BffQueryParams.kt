package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One query value of a call-to action (a phone number, a text, an address). type tells where the
 * value comes from ("static": value itself); widget and key name the source for the other types.
 * Missing fields read as an empty string.
 */
@Serializable
data class BffQueryParams private constructor(
    @SerialName("type")
    private val _type: String? = null,
    @SerialName("widget")
    private val _widget: String? = null,
    @SerialName("key")
    private val _key: String? = null,
    @SerialName("value")
    private val _value: String? = null,
) {
    val type: String
        get() = _type ?: ""

    val widget: String
        get() = _widget ?: ""

    val key: String
        get() = _key ?: ""

    val value: String
        get() = _value ?: ""

    companion object {
        operator fun invoke(
            type: String? = null,
            widget: String? = null,
            key: String? = null,
            value: String? = null,
        ): BffQueryParams = BffQueryParams(_type = type, _widget = widget, _key = key, _value = value)
    }
}
