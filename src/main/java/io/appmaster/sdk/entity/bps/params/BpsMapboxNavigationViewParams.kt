/*
 * Holds navigation-view parameters decoded by kotlinx.serialization from snake_case keys, where
 * every key is optional and defaults to null. Private backing fields are exposed read-only, and
 * only success and error swap null for a default.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsMapboxNavigationViewParams(
    @SerialName("location")
    private val _location: String? = null,

    @SerialName("coordinates")
    private val _coordinates: List<String>? = null,

    @SerialName("ignored_coordinates")
    private val _ignoredCoordinates: List<String>? = null,

    @SerialName("route_progress")
    private val _routeProgress: BpsNavigationViewRouteProgress? = null,

    @SerialName("success")
    private val _success: Boolean? = null,

    @SerialName("off_route")
    private val _offRoute: Boolean? = null,

    @SerialName("error")
    private val _error: String? = null
) {
    val coordinates: List<String>? get() = _coordinates

    val ignoredCoordinates: List<String>? get() = _ignoredCoordinates

    val routeProgress: BpsNavigationViewRouteProgress? get() = _routeProgress

    val location: String? get() = _location

    /**
     * A missing or null success reads as false.
     */
    val success: Boolean get() = _success ?: false

    /**
     * Unlike success, offRoute keeps null, so callers can tell an absent value from false.
     */
    val offRoute: Boolean? get() = _offRoute

    /**
     * An absent error reads as an empty string, never null.
     */
    val error: String get() = _error ?: ""
}
