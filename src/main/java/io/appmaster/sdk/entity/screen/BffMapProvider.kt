package io.appmaster.sdk.entity.screen

/**
 * Accepted provider strings; AUTO's "system" value matches no branch in toBpsMapProvider, so it
 * reaches the SYSTEM default.
 */
object BffMapProvider {
    const val AUTO = "system"
    const val GOOGLE = "google"
    const val MAPBOX = "mapbox"
    const val OSM = "osm"
    const val APPLE = "apple"
}
