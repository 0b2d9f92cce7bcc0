package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4GoogleMapLayer(val jsonName: String) {
    @SerialName("2") SATELLITE("2");

    override fun toString(): String = jsonName
}
