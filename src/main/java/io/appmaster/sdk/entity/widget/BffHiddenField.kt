/*
 * Carries a serializable name and value pair, with nullable fields bound to the JSON keys and
 * public properties that read null back as an empty string.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffHiddenField(
    @SerialName("send_name")
    private var _sendName: String? = null,
    @SerialName("value")
    private var _value: String? = null
) {
    /**
     * Setting stores the string in the serialized field, so it is written under send_name.
     */
    var sendName: String
        get() = _sendName ?: ""
        set(value) {
            _sendName = value
        }
    var value: String
        get() = _value ?: ""
        set(value) {
            _value = value
        }
}
