package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Countdown unit; millis is its length in milliseconds.
 */
@Serializable
enum class V4TimerCountdownUnit(val jsonName: String, val millis: Int) {
    @SerialName("2") S("2", 1000);

    override fun toString(): String = jsonName
}
