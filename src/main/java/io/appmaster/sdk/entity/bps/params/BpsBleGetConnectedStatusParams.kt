/*
 * Decoded BLE connection-status result in which every JSON field may be absent. Nullable private
 * fields receive the raw values, and public getters replace null with defaults.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.bps.BpsBleDevice
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsBleGetConnectedStatusParams(
    @SerialName("devices")
    private val _devices: List<BpsBleDevice>? = null,
    @SerialName("connected")
    private val _connected: Boolean? = null,
    @SerialName("success")
    private val _success: Boolean? = null,
    @SerialName("error")
    private val _error: String? = null
) {
    /**
     * Absent fields read as an empty list, false or "", so callers cannot tell a missing field
     * from an empty one.
     */
    val devices: List<BpsBleDevice>
        get() = _devices ?: listOf()
    val connected: Boolean
        get() = _connected ?: false
    /**
     * An absent success field reads as failure.
     */
    val success: Boolean
        get() = _success ?: false
    val error: String
        get() = _error ?: ""
}
