/*
 * Deserializes the clipboard text parameter from the "text" key, and reads a default
 * BffQueryParams when the key is absent.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class BffCopyToClipboardQueryParams(
    @SerialName("text") private val _text: BffQueryParams? = null,
) {
    val text: BffQueryParams
        get() = _text ?: BffQueryParams()
}
