package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized as the strings "1" and "2", not as ordinals.
 */
@Serializable
enum class V4TimespanView {
    @SerialName("1")
    COUNTUP,

    @SerialName("2")
    COUNTDOWN
}
