/*
 * Holds a label/value pair read from the keys "l" and "v", each exposed as a non-null string that
 * is empty when absent.
 */
package io.appmaster.sdk.entity.v4.widget.record

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4EnumIfon(
    @SerialName("l")
    private val _label: String? = null,
    @SerialName("v")
    private val _value: String? = null,
) {

    val label: String get() = _label.orEmpty()
    val value: String get() = _value.orEmpty()

    fun containsAny(value: String): Boolean {
        // An absent field never matches, even for an empty term, and the comparison ignores case.
        return (_label != null && label.contains(value, true))
                || (_value != null && this.value.contains(value, true))
    }
}
