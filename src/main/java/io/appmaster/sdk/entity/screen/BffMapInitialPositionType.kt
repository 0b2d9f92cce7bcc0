package io.appmaster.sdk.entity.screen

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Where a map screen opens: at the user's location, at the given coordinates, or framing all pins.
 */
@Serializable
enum class BffMapInitialPositionType(val jsonName: String) {
    @SerialName("user_location") USER_LOCATION("user_location"),
    @SerialName("gps_coord") GPS_COORD("gps_coord"),
    @SerialName("all_pins") ALL_PINS("all_pins");

    override fun toString(): String = jsonName
}
