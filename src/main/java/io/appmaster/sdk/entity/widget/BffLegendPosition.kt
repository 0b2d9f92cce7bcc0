/*
 * Legend positions as read from and written to JSON, converted one to one into BpsLegendPosition,
 * so chart code can use the bps component type.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.bps.companents.BpsLegendPosition
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffLegendPosition(val wireName: String) {
    @SerialName("default") DEFAULT("default"),
    @SerialName("top") TOP("top"),
    @SerialName("right") RIGHT("right"),
    @SerialName("bottom") BOTTOM("bottom"),
    @SerialName("left") LEFT("left");

    /**
     * The when has no else branch, so adding a constant here fails to compile until it is mapped.
     */
    fun toBpsLegendPosition(): BpsLegendPosition = when (this) {
        DEFAULT -> BpsLegendPosition.DEFAULT
        TOP -> BpsLegendPosition.TOP
        RIGHT -> BpsLegendPosition.RIGHT
        BOTTOM -> BpsLegendPosition.BOTTOM
        LEFT -> BpsLegendPosition.LEFT
    }

    override fun toString() = wireName
}
