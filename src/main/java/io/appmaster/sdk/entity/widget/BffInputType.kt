/*
 * Input field types are keyed by serialization names, and both predicates are false for DEFAULT,
 * so callers treat DEFAULT as neither kind.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class BffInputType(private val apiValue: String) {
    @SerialName("")
    DEFAULT(""),

    @SerialName("string")
    STRING("string"),

    @SerialName("password")
    PASSWORD("password");

    public val isPassword: Boolean get() = this == PASSWORD
    public val isString: Boolean get() = this == STRING

    override fun toString(): String = apiValue
}
