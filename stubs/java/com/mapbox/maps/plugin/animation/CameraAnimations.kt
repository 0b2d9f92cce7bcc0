// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps), which is not served here. Written from
// this project's call sites, with only the members they use: MapView is a plain FrameLayout and
// MapboxMap keeps the camera, style, listeners and annotations the app hands it; nothing is drawn
// and no tiles are loaded.
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

/** Moves the camera to [cameraOptions] (at once: nothing is animated here). */
fun MapboxMap.flyTo(cameraOptions: CameraOptions) {
    setCamera(cameraOptions)
}

/** Moves the camera to [cameraOptions] (at once: nothing is animated here). */
fun MapboxMap.easeTo(cameraOptions: CameraOptions) {
    setCamera(cameraOptions)
}
