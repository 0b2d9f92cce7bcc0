package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded as the strings "1" and "2", not as member names.
 */
@Serializable
enum class V4BarcodeDimention {
    @SerialName("1")
    LINEAR_CODE,
    @SerialName("2")
    TWO_DIMENTIONAL_BARCODE;

    /**
     * The serial name, as the JSON and the blocks carry it.
     */
    val jsonName: String
        get() = V4BarcodeDimention.serializer().descriptor.getElementName(ordinal)

    val is1D: Boolean
        get() = this == LINEAR_CODE
}
