/*
 * Image sizing modes for a fill, serialized by kotlinx and converted to the Bps size type;
 * toString returns each constant's label, which matches its serial name.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsFillImageSizeType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffFillImageSizeType(private val label: String) {
    @SerialName("")
    DEFAULT(""),

    @SerialName("cover")
    COVER("cover"),

    @SerialName("contain")
    CONTAIN("contain"),

    @SerialName("fill")
    FILL("fill"),

    @SerialName("custom")
    CUSTOM("custom");

    /**
     * CUSTOM has no separate Bps case here and maps to DEFAULT, so after conversion CUSTOM and
     * DEFAULT cannot be told apart. The when has no else branch, so any new constant must be
     * mapped.
     */
    fun toBpsFillImageSizeType(): BpsFillImageSizeType {
        return when (this) {
            COVER -> BpsFillImageSizeType.COVER
            CONTAIN -> BpsFillImageSizeType.CONTAIN
            FILL -> BpsFillImageSizeType.FILL
            DEFAULT -> BpsFillImageSizeType.DEFAULT
            CUSTOM -> BpsFillImageSizeType.DEFAULT
        }
    }

    override fun toString(): String {
        return label
    }
}
