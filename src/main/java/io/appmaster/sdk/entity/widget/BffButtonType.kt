/*
 * Button styles are serialized under lowercase wire names, and predicates let callers test a style
 * without writing a when over every constant.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class BffButtonType(private val apiValue: String) {
    @SerialName("default")
    DEFAULT("default"),

    @SerialName("filled")
    FILLED("filled"),

    @SerialName("outline")
    OUTLINE("outline"),

    @SerialName("text")
    TEXT("text");

    /**
     * DEFAULT has no predicate of its own and is the only constant for which all three checks
     * below are false.
     */
    public val isFilled: Boolean get() = this == FILLED
    public val isOutline: Boolean get() = this == OUTLINE
    public val isText: Boolean get() = this == TEXT

    override fun toString(): String = apiValue
}
