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
    DAYS,
    HOURS,
    MINUTES,

    @SerialName("5")
    SECONDS,
    MILLISECONDS;

    /**
     * The serial name, as the JSON and the blocks carry it.
     */
    val jsonName: String
        get() = V4TimespanFormat.serializer().descriptor.getElementName(ordinal)

    /**
     * The field's rank, largest unit first: fields sorted by it line up with the values the form
     * splits in declaration order.
     */
    fun value(): Int = ordinal
}
