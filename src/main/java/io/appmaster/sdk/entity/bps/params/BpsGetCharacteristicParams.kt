/*
 * Holds a decoded characteristics reply; each key may be missing or null, and the getters turn
 * absence into false, an empty string or an empty list.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.bps.companents.BpsBleCharacteristic
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsGetCharacteristicParams(
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null,
    @SerialName("characteristics") private val _characteristics: List<BpsBleCharacteristic>? = null
) {
    /**
     * An absent success reads as failure.
     */
    val success: Boolean get() = _success ?: false
    val error: String get() = _error ?: ""
    val characteristics: List<BpsBleCharacteristic> get() = _characteristics ?: listOf()
}
