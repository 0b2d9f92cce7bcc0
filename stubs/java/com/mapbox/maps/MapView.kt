// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps), which is not served here. Written from
// this project's call sites, with only the members they use: MapView is a plain FrameLayout and
// MapboxMap keeps the camera, style, listeners and annotations the app hands it; nothing is drawn
// and no tiles are loaded.
package com.mapbox.maps

import android.content.Context
import android.widget.FrameLayout
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.locationcomponent.LocationComponentPlugin

/** The map view: holds its MapboxMap and plugins and follows the host's lifecycle calls. */
open class MapView(context: Context, val mapInitOptions: MapInitOptions) : FrameLayout(context) {
    private val mapboxMap = MapboxMap(mapInitOptions.cameraOptions)
    internal val annotationPlugin = AnnotationPlugin()
    internal val locationPlugin = LocationComponentPlugin()

    /** Whether the map is between onStart and onStop. */
    var isStarted: Boolean = false
        private set

    fun getMapboxMap(): MapboxMap = mapboxMap

    fun onStart() {
        isStarted = true
    }

    fun onStop() {
        isStarted = false
    }

    /** Drops pending style callbacks and the annotations. */
    fun onDestroy() {
        isStarted = false
        mapboxMap.release()
        annotationPlugin.release()
    }

    /** Nothing is cached by this stand-in, so there is nothing to free. */
    fun onLowMemory() {
    }
}
