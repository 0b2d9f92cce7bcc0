/*
 * Holds a serialized x/y offset, where a missing coordinate reads as zero through its non-null
 * accessor.
 */
package io.appmaster.sdk.entity.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffOffset(
    @SerialName("x")
    val _x: Int? = null,
    @SerialName("y")
    val _y: Int? = null
) {
    val x: Int
        get() = _x ?: 0

    val y: Int
        get() = _y ?: 0
}
