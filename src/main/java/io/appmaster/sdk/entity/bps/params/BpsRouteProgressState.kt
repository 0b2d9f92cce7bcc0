package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * State of the trip along the route.
 */
@Serializable
enum class BpsRouteProgressState(val jsonName: String) {
    @SerialName("1") INITIALIZED("1"),
    @SerialName("2") TRACKING("2"),
    @SerialName("3") COMPLETE("3"),
    @SerialName("4") OFF_ROUTE("4"),
    @SerialName("5") UNCERTAIN("5");

    override fun toString(): String = jsonName
}
