/*
 * Label text alignments are read and written through kotlinx.serialization.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class BffLabelAlignment(private val apiValue: String) {
    @SerialName("center")
    CENTER("center"),

    /**
     * The constant names differ from the wire names here: START serializes and prints as "left",
     * and END as "right".
     */
    @SerialName("left")
    START("left"),

    @SerialName("right")
    END("right"),

    @SerialName("justify")
    JUSTIFY("justify");

    override fun toString(): String = apiValue
}
