/*
 * Keyboard types are serialized by lowercase names, and each constant has a predicate so callers
 * can branch on a Boolean instead of comparing enum values.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class BffKeyboardType(private val apiValue: String) {
    @SerialName("default")
    DEFAULT("default"),

    @SerialName("number")
    NUMBER("number"),

    @SerialName("phone")
    PHONE("phone"),

    @SerialName("uri")
    URI("uri"),

    @SerialName("email")
    EMAIL("email"),

    @SerialName("password")
    PASSWORD("password");

    /**
     * Each predicate checks only its own constant, so for any value exactly one of these six is
     * true.
     */
    public val isDefault: Boolean get() = this == DEFAULT
    public val isEmail: Boolean get() = this == EMAIL
    public val isNumber: Boolean get() = this == NUMBER
    public val isPassword: Boolean get() = this == PASSWORD
    public val isPhone: Boolean get() = this == PHONE
    public val isUri: Boolean get() = this == URI

    override fun toString(): String = apiValue
}
