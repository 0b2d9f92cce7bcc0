package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized as the strings "1" and "2", not as ordinals.
 */
@Serializable
enum class V4TimespanView {
    @SerialName("1")
    COUNTUP,

    @SerialName("2")
    COUNTDOWN,
    SEPARATED;

    /**
     * The serial name, as the JSON and the blocks carry it.
     */
    val jsonName: String
        get() = V4TimespanView.serializer().descriptor.getElementName(ordinal)

    val isSeparated: Boolean
        get() = this == SEPARATED

    val isGroup: Boolean
        get() = this != SEPARATED
}
