package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Delay rates for requested sensors. Defines the delay between sensor events.
 */
@Serializable
public enum class BpsSensorDelay(val jsonName: String) {

    /**
     * Serialized and printed as these string codes. DEFAULT serializes as an empty string.
     */
    @SerialName("") DEFAULT(""),
    @SerialName("1") NORMAL("1"),
    @SerialName("2") UI("2"),
    @SerialName("3") FASTEST("3"),
    @SerialName("4") GAME("4");

    override fun toString(): String {
        return jsonName
    }

}
