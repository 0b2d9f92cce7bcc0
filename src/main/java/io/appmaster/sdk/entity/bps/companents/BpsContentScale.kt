package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.BffContentScale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsContentScale(val jsonName: String) {
    @SerialName("1") NO("1"),
    @SerialName("2") INSIDE("2"),
    @SerialName("3") FIT("3"),
    @SerialName("4") CROP("4"),
    @SerialName("5") FILL_BOUNDS("5");

    override fun toString(): String = jsonName

    fun toBffContentScale(): String = when (this) {
        NO -> BffContentScale.NONE
        INSIDE -> BffContentScale.INSIDE
        FIT -> BffContentScale.FIT
        CROP -> BffContentScale.CROP
        FILL_BOUNDS -> BffContentScale.FILL
    }
}
