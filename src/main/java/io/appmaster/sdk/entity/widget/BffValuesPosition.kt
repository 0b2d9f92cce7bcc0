/*
 * Two placement choices, inside or outside, serialized by kotlinx; toString returns the same
 * lowercase text as the serial name.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffValuesPosition(private val label: String) {
    @SerialName("inside")
    INSIDE("inside"),

    @SerialName("outside")
    OUTSIDE("outside");

    override fun toString(): String {
        return label
    }
}
