package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsHorizontalAlign(val jsonName: String) {
    @SerialName("1") START("1"),
    @SerialName("2") CENTER("2"),
    @SerialName("3") END("3"),
    @SerialName("4") SPACE_AROUND("4"),
    @SerialName("5") SPACE_BETWEEN("5");

    override fun toString(): String = jsonName

    /**
     * The flex value BffHorizontalAlign uses for this alignment.
     */
    fun toBffHorizontalAlign(): String = when (this) {
        START -> "flex_start"
        CENTER -> "center"
        END -> "flex_end"
        SPACE_AROUND -> "space_around"
        SPACE_BETWEEN -> "space_between"
    }
}
