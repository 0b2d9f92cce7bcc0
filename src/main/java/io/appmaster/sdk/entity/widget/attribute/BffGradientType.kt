/*
 * Gradient shapes serialized by kotlinx and mapped one to one onto the Bps gradient type of the
 * same name.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsGradientType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffGradientType(private val label: String) {
    @SerialName("")
    DEFAULT(""),

    @SerialName("linear")
    LINEAR("linear"),

    @SerialName("radial")
    RADIAL("radial");

    fun toBpsGradientType(): BpsGradientType {
        return when (this) {
            DEFAULT -> BpsGradientType.DEFAULT
            LINEAR -> BpsGradientType.LINEAR
            RADIAL -> BpsGradientType.RADIAL
        }
    }

    /**
     * Only LINEAR returns true; RADIAL and DEFAULT both return false, so a false result does not
     * mean radial.
     */
    fun isLinear() = this == LINEAR

    override fun toString(): String = label
}
