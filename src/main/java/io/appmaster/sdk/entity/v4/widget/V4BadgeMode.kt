package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded as the strings "2" to "4"; other values fail decoding.
 */
@Serializable
enum class V4BadgeMode {
    @SerialName("1")
    TEXT,
    @SerialName("2")
    COIL,
    @SerialName("3")
    COIL_PLUS,
    @SerialName("4")
    COIL_MINUS;

    /**
     * The serial name, as the JSON and the blocks carry it.
     */
    val jsonName: String
        get() = V4BadgeMode.serializer().descriptor.getElementName(ordinal)

    val isText: Boolean
        get() = this == TEXT

    val isIcon: Boolean
        get() = this == COIL

    // Every mode but TEXT draws a fixed square: the icon or a dot.
    val isIconOrDot: Boolean
        get() = this != TEXT
}
