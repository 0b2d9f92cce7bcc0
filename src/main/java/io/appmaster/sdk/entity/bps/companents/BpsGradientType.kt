/*
 * Decodes a gradient type from its serialized string and maps each constant to the BffGradientType
 * of the same name.
 */
package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.attribute.BffGradientType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsGradientType(private val jsonName: String) {
    @SerialName("")
    DEFAULT(""),

    @SerialName("1")
    LINEAR("1"),

    @SerialName("2")
    RADIAL("2");

    fun toBffGradientType(): BffGradientType {
        return when (this) {
            DEFAULT -> BffGradientType.DEFAULT
            LINEAR -> BffGradientType.LINEAR
            RADIAL -> BffGradientType.RADIAL
        }
    }

    /**
     * toString returns jsonName, which equals the SerialName, so the string and JSON forms agree.
     */
    override fun toString(): String {
        return jsonName
    }
}
