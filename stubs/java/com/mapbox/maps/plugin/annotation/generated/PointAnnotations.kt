// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps), which is not served here. Written from
// this project's call sites, with only the members they use: MapView is a plain FrameLayout and
// MapboxMap keeps the camera, style, listeners and annotations the app hands it; nothing is drawn
// and no tiles are loaded.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

/** A point annotation (marker): its point and icon. */
class PointAnnotation internal constructor(
    val id: Long,
    var point: Point,
    var iconImageBitmap: Bitmap?,
) {
    var iconImage: String? = null
}

/** What a point annotation is created from. */
class PointAnnotationOptions {
    internal var point: Point? = null
    internal var iconImage: Bitmap? = null

    fun withPoint(point: Point): PointAnnotationOptions = apply { this.point = point }

    fun withIconImage(iconImage: Bitmap): PointAnnotationOptions = apply { this.iconImage = iconImage }
}

fun interface OnPointAnnotationClickListener {
    /** Returns whether the click was consumed. */
    fun onAnnotationClick(annotation: PointAnnotation): Boolean
}

fun interface OnPointAnnotationLongClickListener {
    /** Returns whether the long click was consumed. */
    fun onAnnotationLongClick(annotation: PointAnnotation): Boolean
}

/** Keeps the point annotations of a map and their click listeners. */
class PointAnnotationManager internal constructor() {
    private var nextId = 0L
    private val annotationList = mutableListOf<PointAnnotation>()
    val clickListeners = mutableListOf<OnPointAnnotationClickListener>()
    val longClickListeners = mutableListOf<OnPointAnnotationLongClickListener>()

    /** The annotations now on the map. */
    val annotations: List<PointAnnotation>
        get() = annotationList.toList()

    fun create(option: PointAnnotationOptions): PointAnnotation {
        val point = option.point ?: throw IllegalArgumentException("PointAnnotationOptions need a point")
        return PointAnnotation(nextId++, point, option.iconImage).also { annotationList.add(it) }
    }

    /** Keeps the changed annotation (adding it back when it was deleted). */
    fun update(annotation: PointAnnotation) {
        if (annotationList.none { it === annotation }) annotationList.add(annotation)
    }

    fun delete(annotation: PointAnnotation) {
        annotationList.removeAll { it === annotation }
    }

    internal fun deleteAll() {
        annotationList.clear()
    }

    fun addClickListener(listener: OnPointAnnotationClickListener): Boolean = clickListeners.add(listener)

    fun addLongClickListener(listener: OnPointAnnotationLongClickListener): Boolean = longClickListeners.add(listener)
}

fun AnnotationPlugin.createPointAnnotationManager(): PointAnnotationManager =
    PointAnnotationManager().also { managers.add(it) }
