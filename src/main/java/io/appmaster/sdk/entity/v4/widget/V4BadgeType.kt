package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded as the string "2" or "3"; other values fail decoding.
 */
@Serializable
enum class V4BadgeType {
    @SerialName("2")
    STRING,
    @SerialName("3")
    RESOURCE,
}
