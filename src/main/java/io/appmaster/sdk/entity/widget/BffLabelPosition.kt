/*
 * Puts a label on one of four sides, and the serialization names match the lowercase constant
 * names.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class BffLabelPosition(private val apiValue: String) {
    @SerialName("top")
    TOP("top"),

    @SerialName("right")
    RIGHT("right"),

    @SerialName("bottom")
    BOTTOM("bottom"),

    @SerialName("left")
    LEFT("left");

    /**
     * Each predicate checks a single constant, so for any value exactly one of these four is true.
     */
    public val isBottom: Boolean get() = this == BOTTOM
    public val isLeft: Boolean get() = this == LEFT
    public val isRight: Boolean get() = this == RIGHT
    public val isTop: Boolean get() = this == TOP

    override fun toString(): String = apiValue
}
