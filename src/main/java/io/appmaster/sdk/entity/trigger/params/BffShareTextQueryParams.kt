/*
 * Holds the text and subject of a share-text action decoded from JSON. When a key is absent or
 * null, its getter returns a new empty BffQueryParams that is never stored back.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffShareTextQueryParams(
    @SerialName("text")
    private val _text: BffQueryParams? = null,
    @SerialName("subject")
    private val _subject: BffQueryParams? = null
) {
    val text: BffQueryParams
        get() {
            return _text ?: BffQueryParams()
        }

    val subject: BffQueryParams
        get() {
            return _subject ?: BffQueryParams()
        }
}
