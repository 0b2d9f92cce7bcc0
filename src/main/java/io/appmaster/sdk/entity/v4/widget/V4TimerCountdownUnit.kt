package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Countdown unit; millis is its length in milliseconds.
 */
@Serializable
enum class V4TimerCountdownUnit(val jsonName: String, val millis: Int) {
    @SerialName("1") MS("1", 1),
    @SerialName("2") S("2", 1000),
    @SerialName("3") M("3", 60_000),
    @SerialName("4") H("4", 3_600_000);

    override fun toString(): String = jsonName
}
