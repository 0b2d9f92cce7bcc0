/*
 * Holds one deserialized image-position entry whose JSON fields may be missing; getters replace
 * absent ones with defaults.
 */
package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4ImagePositionItem(
    @SerialName("direction")
    private val _direction: V4ImagePositionDirection? = null,
    @SerialName("value")
    private val _value: V4Size? = null
) {
    val direction: V4ImagePositionDirection get() = _direction ?: V4ImagePositionDirection.DEFAULT
    /**
     * Builds a new default V4Size on every read while value is absent.
     */
    val value: V4Size get() = _value ?: V4Size()
}
