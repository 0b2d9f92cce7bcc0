package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4TimespanFormat {
    @SerialName("1")
    DDHHMM,

    @SerialName("2")
    HHMM,

    /**
     * Wire codes don't follow declaration order: MMSS is "4", HHMMSS "3".
     */
    @SerialName("4")
    MMSS,

    @SerialName("3")
    HHMMSS,

    @SerialName("5")
    SECONDS
}
