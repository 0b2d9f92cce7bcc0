package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Уведомление о текущем состоянии поездки по маршруту.
 *
 * Содержит информацию об оставшейся дистанции и времени, ближайших шагах
 * и общем прогрессе поездки.
 */
@Serializable
data class BpsNavigationViewRouteProgress(
    /**
     * Текущая отслеживаемая поездка.
     */
    @SerialName("navigation_route")
    val navigationRoute: String? = null,

    /**
     * Текущее состояние маршрута.
     */
    @SerialName("current_state")
    val currentState: BpsRouteProgressState? = null,

    /**
     * Точки предстоящего шага маршрута.
     */
    @SerialName("upcoming_step_points")
    val upcomingStepPoints: List<String>? = null,

    /**
     * Показывает, находится ли пользователь сейчас в туннеле по ходу движения.
     */
    @SerialName("in_tunnel")
    val inTunnel: Boolean? = null,

    /**
     * Оставшееся расстояние до пункта назначения в текущем маршруте.
     */
    @SerialName("distance_remaining")
    val distanceRemaining: Float? = null,

    /**
     * Пройденное расстояние по текущему маршруту.
     */
    @SerialName("distance_traveled")
    val distanceTraveled: Float? = null,

    /**
     * Оставшееся время до пункта назначения в текущем маршруте.
     */
    @SerialName("duration_remaining")
    val durationRemaining: Double? = null,

    /**
     * Уже пройденная часть поездки.
     */
    @SerialName("fraction_traveled")
    val fractionTraveled: Float? = null,

    /**
     * Количество остановок, оставшихся до пункта назначения.
     */
    @SerialName("remaining_waypoints")
    val remainingWaypoints: Int? = null,

    /**
     * Показывает, устарели ли данные о прогрессе маршрута.
     */
    @SerialName("stale")
    val stale: Boolean? = null,

    /**
     * Identifier of the alternative route.
     */
    @SerialName("route_alternative_id")
    val routeAlternativeId: String? = null,

    /**
     * The index of the current route geometry the user is on.
     */
    @SerialName("current_route_geometry_index")
    val currentRouteGeometryIndex: Int? = null,

    /**
     * Whether the user is navigating inside a parking aisle.
     */
    @SerialName("in_parking_aisle")
    val inParkingAisle: Boolean? = null
)
