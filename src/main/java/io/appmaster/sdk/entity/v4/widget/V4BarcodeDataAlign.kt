package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4BarcodeDataAlign(val jsonName: String) {
    @SerialName("2") CENTER("2");

    override fun toString(): String = jsonName
}
