/*
 * Carries a foreground-service action's fields from JSON, where any absent field reads as an empty
 * string or false, and only running can change afterwards.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class BffForegroundServiceActionParams(
    @SerialName("title") private val _title: String? = null,
    @SerialName("text") private val _text: String? = null,
    @SerialName("color") private val _color: String? = null,
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("running") private var _running: Boolean? = null,
    @SerialName("error") private val _error: String? = null
) {
    public val title: String
        get() = _title ?: ""

    public val text: String
        get() = _text ?: ""

    public val color: String
        get() = _color ?: ""

    public val success: Boolean
        get() = _success ?: false

    /**
     * The setter writes the constructor backing field, so it also changes this data class's
     * equals, hashCode and serialized output.
     */
    public var running: Boolean
        get() = _running ?: false
        set(value) {
            _running = value
        }

    public val error: String
        get() = _error ?: ""
}
