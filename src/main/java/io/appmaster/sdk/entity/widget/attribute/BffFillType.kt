/*
 * Fill kinds, overlay, gradient or image, serialized by kotlinx and mapped one to one onto the Bps
 * fill type; the is helpers let callers branch on a kind.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsFillType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffFillType(private val label: String) {
    @SerialName("")
    DEFAULT(""),

    @SerialName("overlay")
    OVERLAY("overlay"),

    @SerialName("gradient")
    GRADIENT("gradient"),

    @SerialName("image")
    IMAGE("image");

    /**
     * The when covers every constant and has no else branch, so a new constant breaks compilation
     * until it is mapped.
     */
    fun toBpsFillType(): BpsFillType {
        return when (this) {
            DEFAULT -> BpsFillType.DEFAULT
            GRADIENT -> BpsFillType.GRADIENT
            IMAGE -> BpsFillType.IMAGE
            OVERLAY -> BpsFillType.OVERLAY
        }
    }

    /**
     * DEFAULT matches none of these three checks, so code that tests them in turn falls through
     * for it.
     */
    fun isGradient() = this == GRADIENT

    fun isImage() = this == IMAGE

    fun isOverlay() = this == OVERLAY

    override fun toString(): String = label
}
