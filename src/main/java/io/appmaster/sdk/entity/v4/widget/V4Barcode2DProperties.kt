package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4Barcode2DProperties(val jsonName: String) {
    @SerialName("1") QR_CODE("1"),
    @SerialName("2") DATA_MATRIX("2"),
    @SerialName("3") AZTEC("3"),
    @SerialName("4") PDF417("4"),
    @SerialName("5") MAXICODE("5"),
    @SerialName("6") RSS_14("6"),
    @SerialName("7") RSS_EXPANDED("7");

    override fun toString(): String = jsonName
}
