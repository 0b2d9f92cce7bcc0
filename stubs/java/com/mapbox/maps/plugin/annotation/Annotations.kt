// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps), which is not served here. Written from
// this project's call sites, with only the members they use: MapView is a plain FrameLayout and
// MapboxMap keeps the camera, style, listeners and annotations the app hands it; nothing is drawn
// and no tiles are loaded.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager

/** The annotation plugin of a map: the annotation managers created on it. */
class AnnotationPlugin internal constructor() {
    internal val managers = mutableListOf<PointAnnotationManager>()

    internal fun release() {
        managers.forEach { it.deleteAll() }
        managers.clear()
    }
}

val MapView.annotations: AnnotationPlugin
    get() = annotationPlugin
