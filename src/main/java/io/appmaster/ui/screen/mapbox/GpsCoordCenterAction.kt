package io.appmaster.ui.screen.mapbox

import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.plugin.animation.flyTo
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.ui.util.toLatLng

/**
 * Flies to the screen's initial position at the screen's zoom. A position that does not parse,
 * or a map not yet set, leaves the camera where it is.
 */
class GpsCoordCenterAction(
    private val screen: BffMapScreen,
    private val fragment: MapboxScreenFragment
) : () -> Unit {
    override fun invoke() {
        val latLng = screen.initialPosition.toLatLng() ?: return
        fragment.mapboxMap?.flyTo(
            CameraOptions.Builder()
                .center(Point.fromLngLat(latLng.longitude, latLng.latitude))
                .zoom(screen.zoom.toDouble())
                .build()
        )
    }
}
