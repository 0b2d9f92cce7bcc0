package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4BarcodeProperties(val jsonName: String) {
    @SerialName("1") CODABAR("1"),
    @SerialName("2") CODE_39("2"),
    @SerialName("3") CODE_93("3"),
    @SerialName("4") CODE_128("4"),
    @SerialName("5") EAN_8("5"),
    @SerialName("6") EAN_13("6"),
    @SerialName("7") UPC_A("7"),
    @SerialName("8") UPC_E("8");

    override fun toString(): String = jsonName
}
