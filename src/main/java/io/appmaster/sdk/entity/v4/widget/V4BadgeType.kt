package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded as the string "2" or "3"; other values fail decoding.
 */
@Serializable
enum class V4BadgeType {
    @SerialName("1")
    SINGLE,
    @SerialName("2")
    STRING,
    @SerialName("3")
    RESOURCE;

    /**
     * The serial name, as the JSON and the blocks carry it.
     */
    val jsonName: String
        get() = V4BadgeType.serializer().descriptor.getElementName(ordinal)

    val isSingle: Boolean
        get() = this == SINGLE

    // Every type but SINGLE wraps the badge's child view.
    val isContainer: Boolean
        get() = this != SINGLE
}
