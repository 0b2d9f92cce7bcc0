package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.entity.bps.companents.BpsMapFormat
import io.appmaster.sdk.entity.bps.companents.BpsMapLayer
import io.appmaster.sdk.entity.bps.companents.BpsMapProvider

/**
 * Matching is exact and case-sensitive, so "DMS" falls through to the default.
 */
fun String.toBpsMapFormat(): BpsMapFormat = when (this) {
    BffMapFormat.DMS -> BpsMapFormat.DMS
    else -> BpsMapFormat.DD // DD - default
}

fun String.toBpsMapLayer(): BpsMapLayer = when (this) {
    BffMapLayer.MAP -> BpsMapLayer.MAP
    else -> BpsMapLayer.SATELLITE // SATELLITE - default
}

/**
 * AUTO needs no branch here: "system" reaches else and yields SYSTEM.
 */
fun String.toBpsMapProvider(): BpsMapProvider = when (this) {
    BffMapProvider.GOOGLE -> BpsMapProvider.GOOGLE
    BffMapProvider.OSM -> BpsMapProvider.OSM
    BffMapProvider.MAPBOX -> BpsMapProvider.MAPBOX
    BffMapProvider.APPLE -> BpsMapProvider.APPLE
    else -> BpsMapProvider.SYSTEM // SYSTEM - default
}
