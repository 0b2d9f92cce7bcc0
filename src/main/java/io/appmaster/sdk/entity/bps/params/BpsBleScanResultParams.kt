/*
 * Holds a decoded scan result whose wire fields are all optional, so payloads missing any key
 * still deserialize; the public getters swap each null for a fixed default.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.bps.BpsBleDevice
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsBleScanResultParams(
    @SerialName("devices") private val _devices: List<BpsBleDevice>? = null,
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null,
    @SerialName("conn_type") private val _connType: Int? = null
) {
    val devices: List<BpsBleDevice> get() = _devices ?: listOf()
    val success: Boolean get() = _success ?: false
    val error: String get() = _error ?: ""
    /**
     * An absent conn_type reads as 1.
     */
    val connType: Int get() = _connType ?: 1
}
