package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.screen.BffMapLayer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsMapLayer(val jsonName: String) {
    @SerialName("1") MAP("1"),
    @SerialName("2") SATELLITE("2");

    override fun toString(): String = jsonName

    fun toBffMapLayer(): String = when (this) {
        MAP -> BffMapLayer.MAP
        SATELLITE -> BffMapLayer.SATELLITE
    }
}
