package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.screen.BffMapProvider
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Map provider of a location picker; the constants are those of [BffMapProvider].
 */
@Serializable
enum class V4LocationMapProvider(val jsonName: String, val value: String) {
    @SerialName("1") AUTO("1", BffMapProvider.AUTO),
    @SerialName("2") GOOGLE("2", BffMapProvider.GOOGLE),
    @SerialName("3") MAPBOX("3", BffMapProvider.MAPBOX),
    @SerialName("4") OSM("4", BffMapProvider.OSM),
    @SerialName("5") APPLE("5", BffMapProvider.APPLE);

    override fun toString(): String = jsonName
}
