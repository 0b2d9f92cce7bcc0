// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps), which is not served here. Written from
// this project's call sites, with only the members they use: MapView is a plain FrameLayout and
// MapboxMap keeps the camera, style, listeners and annotations the app hands it; nothing is drawn
// and no tiles are loaded.
package com.mapbox.maps

import android.content.Context
import com.mapbox.geojson.Point

/** Padding in pixels. */
data class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

/** A camera position; null fields keep the current value when applied. */
class CameraOptions private constructor(
    val center: Point?,
    val zoom: Double?,
    val padding: EdgeInsets?,
) {
    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null
        private var padding: EdgeInsets? = null

        fun center(center: Point?): Builder = apply { this.center = center }
        fun zoom(zoom: Double?): Builder = apply { this.zoom = zoom }
        fun padding(padding: EdgeInsets?): Builder = apply { this.padding = padding }
        fun build(): CameraOptions = CameraOptions(center, zoom, padding)
    }
}

enum class TileStoreUsageMode { DISABLED }

enum class ConstrainMode { HEIGHT_ONLY }

enum class GlyphsRasterizationMode { IDEOGRAPHS_RASTERIZED_LOCALLY }

/** Access token and tile store settings of a map. */
class ResourceOptions private constructor(
    val accessToken: String,
    val tileStoreUsageMode: TileStoreUsageMode?,
    val dataPath: String?,
) {
    class Builder {
        private var accessToken: String = ""
        private var tileStoreUsageMode: TileStoreUsageMode? = null
        internal var dataPath: String? = null

        fun accessToken(accessToken: String): Builder = apply { this.accessToken = accessToken }
        fun tileStoreUsageMode(mode: TileStoreUsageMode): Builder = apply { this.tileStoreUsageMode = mode }
        fun build(): ResourceOptions = ResourceOptions(accessToken, tileStoreUsageMode, dataPath)
    }
}

/** Glyph rasterization settings: mode and font family of locally drawn glyphs. */
class GlyphsRasterizationOptions private constructor(
    val rasterizationMode: GlyphsRasterizationMode?,
    val fontFamily: String?,
) {
    class Builder {
        private var rasterizationMode: GlyphsRasterizationMode? = null
        private var fontFamily: String? = null

        fun rasterizationMode(mode: GlyphsRasterizationMode): Builder = apply { this.rasterizationMode = mode }
        fun fontFamily(fontFamily: String): Builder = apply { this.fontFamily = fontFamily }
        fun build(): GlyphsRasterizationOptions = GlyphsRasterizationOptions(rasterizationMode, fontFamily)
    }
}

/** Map settings: constrain mode, glyph rasterization and pixel ratio. */
class MapOptions private constructor(
    val constrainMode: ConstrainMode?,
    val glyphsRasterizationOptions: GlyphsRasterizationOptions?,
    val pixelRatio: Float,
) {
    class Builder {
        private var constrainMode: ConstrainMode? = null
        private var glyphsRasterizationOptions: GlyphsRasterizationOptions? = null
        internal var pixelRatio: Float = 1f

        fun constrainMode(mode: ConstrainMode): Builder = apply { this.constrainMode = mode }
        fun glyphsRasterizationOptions(options: GlyphsRasterizationOptions): Builder =
            apply { this.glyphsRasterizationOptions = options }
        fun build(): MapOptions = MapOptions(constrainMode, glyphsRasterizationOptions, pixelRatio)
    }
}

/** Sets the data path of the map to the app's files folder. */
fun ResourceOptions.Builder.applyDefaultParams(context: Context): ResourceOptions.Builder =
    apply { dataPath = context.filesDir.absolutePath }

/** Sets the pixel ratio of the map to the display density. */
fun MapOptions.Builder.applyDefaultParams(context: Context): MapOptions.Builder =
    apply { pixelRatio = context.resources.displayMetrics.density }

/** What a MapView is created with. */
class MapInitOptions(
    val context: Context,
    val resourceOptions: ResourceOptions,
    val mapOptions: MapOptions,
    val plugins: List<String>,
    val cameraOptions: CameraOptions? = null,
) {
    companion object {
        /** Ids of the plugins this stand-in provides. */
        val defaultPluginList: List<String> = listOf("camera", "gestures", "annotation", "location")
    }
}
