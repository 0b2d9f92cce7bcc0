// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps), which is not served here. Written from
// this project's call sites, with only the members they use: MapView is a plain FrameLayout and
// MapboxMap keeps the camera, style, listeners and annotations the app hands it; nothing is drawn
// and no tiles are loaded.
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.maps.MapView

/** The user-location component of a map; only its enabled flag is kept. */
class LocationComponentPlugin internal constructor() {
    var enabled: Boolean = false
}

val MapView.location: LocationComponentPlugin
    get() = locationPlugin
