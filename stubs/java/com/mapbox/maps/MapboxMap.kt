// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps), which is not served here. Written from
// this project's call sites, with only the members they use: MapView is a plain FrameLayout and
// MapboxMap keeps the camera, style, listeners and annotations the app hands it; nothing is drawn
// and no tiles are loaded.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnMapLongClickListener

/**
 * The map of a MapView: its camera, its style and the tap listeners. A style "loads" by being
 * kept; the listener is called on the main thread right after.
 */
class MapboxMap internal constructor(initialCamera: CameraOptions?) {
    private val handler = Handler(Looper.getMainLooper())

    internal var camera: CameraOptions = initialCamera ?: CameraOptions.Builder().build()
        private set
    internal var style: Style? = null
        private set
    internal val clickListeners = mutableListOf<OnMapClickListener>()
    internal val longClickListeners = mutableListOf<OnMapLongClickListener>()

    fun loadStyleUri(styleUri: String) {
        loadStyleUri(styleUri, null)
    }

    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded?) {
        val loaded = Style(styleUri)
        style = loaded
        handler.post { if (style === loaded) onStyleLoaded?.onStyleLoaded(loaded) }
    }

    /** Moves the camera: each field the options set replaces the current one. */
    internal fun setCamera(options: CameraOptions) {
        camera = CameraOptions.Builder()
            .center(options.center ?: camera.center)
            .zoom(options.zoom ?: camera.zoom)
            .padding(options.padding ?: camera.padding)
            .build()
    }

    internal fun release() {
        handler.removeCallbacksAndMessages(null)
        style = null
    }
}
