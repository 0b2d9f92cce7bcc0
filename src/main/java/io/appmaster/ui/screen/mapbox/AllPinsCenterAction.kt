package io.appmaster.ui.screen.mapbox

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.plugin.animation.easeTo
import io.appmaster.ui.util.getBoundsZoomLevel

/**
 * Eases the camera to frame every pin placed so far, with 150 px padding, at the zoom that fits
 * them into the measured map size. build() throws while no pin is placed; callers run this
 * inside trycatch, so the camera then stays put.
 */
class AllPinsCenterAction(
    private val fragment: MapboxScreenFragment,
    private val sizeState: MutableState<IntSize>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val bounds = fragment.boundsBuilder.build()
        val center = bounds.center
        val zoomLevel = getBoundsZoomLevel(
            bounds.northeast, bounds.southwest,
            sizeState.value.width, sizeState.value.height,
            context.resources.displayMetrics.widthPixels
        )
        fragment.mapboxMap?.easeTo(
            CameraOptions.Builder()
                .center(Point.fromLngLat(center.longitude, center.latitude))
                .padding(EdgeInsets(150.0, 150.0, 150.0, 150.0))
                .zoom(zoomLevel)
                .build()
        )
    }
}
