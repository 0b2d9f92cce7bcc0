package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded as the strings "2" to "4"; other values fail decoding.
 */
@Serializable
enum class V4BadgeMode {
    @SerialName("2")
    COIL,
    @SerialName("3")
    COIL_PLUS,
    @SerialName("4")
    COIL_MINUS
}
