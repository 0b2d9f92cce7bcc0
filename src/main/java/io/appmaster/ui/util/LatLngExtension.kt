package io.appmaster.ui.util

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.mapbox.geojson.Point
import io.appmaster.sdk.entity.BffLatLng

/**
 * Parses "latitude,longitude" (spaces allowed around either number), for example "52.37, 4.89".
 * Anything else, including null, gives null.
 */
fun String?.toLatLng(): LatLng? {
    val parts = this?.split(",")?.map { it.trim() } ?: return null
    if (parts.size != 2) return null
    val latitude = parts[0].toDoubleOrNull() ?: return null
    val longitude = parts[1].toDoubleOrNull() ?: return null
    return LatLng(latitude, longitude)
}

/**
 * The "latitude,longitude" form that toLatLng reads back.
 */
fun LatLng.toStringLatLng(): String = "$latitude,$longitude"

fun BffLatLng.toStringLatLng(): String = "$latitude,$longitude"

fun Location.toStringLatLng(): String = "$latitude,$longitude"

fun Point.toStringLatLng(): String = "${latitude()},${longitude()}"
