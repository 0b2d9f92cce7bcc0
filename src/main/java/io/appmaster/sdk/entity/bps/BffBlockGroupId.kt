/*
 * Lists the group ids a serialized block can carry. kotlinx.serialization matches each JSON string
 * against the SerialName annotations, not against the constant names.
 */
package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffBlockGroupId {
    @SerialName("")
    DEFAULT,
    @SerialName("comparison")
    COMPARISON,
    @SerialName("type_cast")
    TYPE_CAST,
    @SerialName("logic")
    LOGIC,
    @SerialName("func_math")
    FUNC_MATH,
    @SerialName("func_string")
    FUNC_STRING,
    @SerialName("func_bool")
    FUNC_BOOL,
    @SerialName("func_array")
    FUNC_ARRAY,
    @SerialName("date_time")
    DATE_TIME,
    @SerialName("file")
    FILE,
    @SerialName("func_misc")
    FUNC_MISC,
    @SerialName("var")
    VAR,
    /**
     * Here the serial name differs from the constant name, so renaming the constant leaves the
     * JSON form unchanged.
     */
    @SerialName("app")
    CORE_APP,
    @SerialName("button")
    WIDGET_BUTTON,
}
