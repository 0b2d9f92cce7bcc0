/*
 * Accepted map-layer strings; toBpsMapLayer treats anything other than MAP as SATELLITE.
 */
package io.appmaster.sdk.entity.screen

object BffMapLayer {
    const val SATELLITE = "satellite"
    const val MAP = "map"
}
