/*
 * Maps a JSON object with snake_case keys, such as device_address and rssi, onto nullable private
 * fields that default to null when a key is absent, and exposes each through a non-null getter.
 */
package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsBleDevice(
    @SerialName("device_address") private val _deviceAddress: String? = null,
    @SerialName("device_name") private val _deviceName: String? = null,
    @SerialName("advertising_sid") private val _advertisingSid: Int? = null,
    @SerialName("data_status") private val _dataStatus: Int? = null,
    @SerialName("is_connectable") private val _isConnectable: Boolean? = null,
    @SerialName("is_legacy") private val _isLegacy: Boolean? = null,
    @SerialName("advert_interval") private val _advertInterval: Int? = null,
    @SerialName("rssi") private val _rssi: Int? = null,
) {
    /**
     * Each getter returns an empty string, 0 or false for a missing field, so a payload holding
     * only rssi -60 gives rssi -60 and an empty deviceAddress; a real 0 cannot be told apart from
     * a missing value.
     */
    val deviceAddress: String get() = _deviceAddress ?: ""
    val deviceName: String get() = _deviceName ?: ""
    val advertisingSid: Int get() = _advertisingSid ?: 0
    val dataStatus: Int get() = _dataStatus ?: 0
    val isConnectable: Boolean get() = _isConnectable ?: false
    val isLegacy: Boolean get() = _isLegacy ?: false
    val advertInterval: Int get() = _advertInterval ?: 0
    val rssi: Int get() = _rssi ?: 0
}
