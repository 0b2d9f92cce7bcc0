package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffVerticalAlign
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsVerticalAlign(val jsonName: String) {
    @SerialName("1") TOP("1"),
    @SerialName("2") CENTER("2"),
    @SerialName("3") BOTTOM("3"),
    @SerialName("4") STRETCH("4");

    override fun toString(): String = jsonName

    fun toBffVerticalAlign(): String = when (this) {
        TOP -> BffVerticalAlign.TOP
        CENTER -> BffVerticalAlign.CENTER
        BOTTOM -> BffVerticalAlign.BOTTOM
        STRETCH -> BffVerticalAlign.STRETCH
    }
}
