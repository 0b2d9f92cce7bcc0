package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.screen.BffMapProvider
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsMapProvider(val jsonName: String) {
    @SerialName("1") SYSTEM("1"),
    @SerialName("2") GOOGLE("2"),
    @SerialName("3") OSM("3"),
    @SerialName("4") MAPBOX("4"),
    @SerialName("5") APPLE("5");

    override fun toString(): String = jsonName

    fun toBffMapProvider(): String = when (this) {
        SYSTEM -> BffMapProvider.AUTO
        GOOGLE -> BffMapProvider.GOOGLE
        OSM -> BffMapProvider.OSM
        MAPBOX -> BffMapProvider.MAPBOX
        APPLE -> BffMapProvider.APPLE
    }
}
