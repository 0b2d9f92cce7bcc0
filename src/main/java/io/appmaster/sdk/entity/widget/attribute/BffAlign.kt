/*
 * Text alignment choices that kotlinx reads and writes under their lowercase serial names.
 */
package io.appmaster.sdk.entity.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffAlign(private val label: String) {
    @SerialName("left")
    LEFT("left"),

    @SerialName("center")
    CENTER("center"),

    @SerialName("right")
    RIGHT("right"),

    @SerialName("justify")
    JUSTIFY("justify");

    /**
     * Returns the label, which matches the serial name, so JUSTIFY prints as justify rather than
     * JUSTIFY.
     */
    override fun toString() = label
}
