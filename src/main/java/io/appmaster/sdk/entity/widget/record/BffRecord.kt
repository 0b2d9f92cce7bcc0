/*
 * Deserializes a record with an optional id, which reads as -1 when the payload omits it.
 */
package io.appmaster.sdk.entity.widget.record

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffRecord(
    @SerialName("id") val _id: Int? = null,
) {
    val id: Int get() = _id ?: -1
}
