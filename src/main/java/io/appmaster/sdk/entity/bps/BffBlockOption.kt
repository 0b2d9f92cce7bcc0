package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both keys may be absent; getters then return an empty string.
 */
@Serializable
data class BffBlockOption(
    @SerialName("v")
    private val _value: String? = null,

    @SerialName("fo")
    private val _flowOut: String? = null,
) {
    fun getValue(): String = _value.orEmpty()
    fun getFlowOut(): String = _flowOut.orEmpty()
}
