package io.appmaster.sdk.entity.v4.widget

import io.appmaster.sdk.entity.screen.BffMapLayer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4LocationMapLayer(val jsonName: String) {
    @SerialName("1") MAP("1"),
    @SerialName("2") SATELLITE("2");

    override fun toString(): String = jsonName

    /**
     * The layer's wire string for the geo picker screen.
     */
    val value: String
        get() = when (this) {
            MAP -> BffMapLayer.MAP
            SATELLITE -> BffMapLayer.SATELLITE
        }
}
