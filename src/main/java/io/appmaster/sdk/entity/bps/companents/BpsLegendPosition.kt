/*
 * Decodes a legend position from its serialized string and converts it to BffLegendPosition;
 * toString returns that same string.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.BffLegendPosition
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsLegendPosition(val jsonName: String) {
    @SerialName("-1")
    DEFAULT("-1"),

    @SerialName("1")
    TOP("1"),

    @SerialName("2")
    RIGHT("2"),

    @SerialName("3")
    BOTTOM("3"),

    @SerialName("4")
    LEFT("4");

    fun toBffLegendPosition(): BffLegendPosition {
        // This when has no else branch. Every constant, DEFAULT included, maps to the target of
        // the same name, and a new constant will not compile until it is added here.
        return when (this) {
            DEFAULT -> BffLegendPosition.DEFAULT
            TOP -> BffLegendPosition.TOP
            RIGHT -> BffLegendPosition.RIGHT
            BOTTOM -> BffLegendPosition.BOTTOM
            LEFT -> BffLegendPosition.LEFT
        }
    }

    override fun toString(): String {
        return jsonName
    }
}
