/*
 * Serializable latitude/longitude pair; a missing coordinate decodes as 0.0.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.Serializable

@Serializable
data class BffLatLng(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
)
