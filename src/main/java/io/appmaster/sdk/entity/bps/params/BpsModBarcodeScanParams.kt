/*
 * Serializable barcode scan result whose getters turn absent serialized values into false or an
 * empty string.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsModBarcodeScanParams(
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("value") private val _value: String? = null
) {
    val success: Boolean get() = _success ?: false
    val value: String get() = _value.orEmpty()
}
