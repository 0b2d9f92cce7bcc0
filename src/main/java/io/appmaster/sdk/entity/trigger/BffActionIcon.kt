/*
 * Holds an action icon decoded from JSON with every field optional, and exposes non-null accessors
 * that turn absent values into empty strings or false.
 */
package io.appmaster.sdk.entity.trigger

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffActionIcon(
    @SerialName("color") val _color: String? = null,
    @SerialName("data") val _data: String? = null,
    @SerialName("named") val _name: String? = null,
    @SerialName("label") val _label: String? = null,
    @SerialName("float_left") val _isFloatLeft: Boolean? = null
) {
    val color: String get() = _color.orEmpty()
    val data: String get() = _data.orEmpty()
    val name: String get() = _name.orEmpty()
    val label: String get() = _label.orEmpty()
    /**
     * An absent or false float_left both read as false, so callers cannot tell them apart.
     */
    val isFloatLeft: Boolean get() = _isFloatLeft == true
}
