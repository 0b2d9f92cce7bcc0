/*
 * Decodes an option from the short JSON keys "v" and "fo"; value and flowOut return an empty
 * string when either key is absent.
 */
package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBlockOption(
    @SerialName("v")
    private val _value: String? = null,

    @SerialName("fo")
    private val _flowOut: String? = null,
) {
    val value: String get() = _value.orEmpty()
    val flowOut: String get() = _flowOut.orEmpty()
}
