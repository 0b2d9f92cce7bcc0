/*
 * Holds one BLE characteristic decoded from JSON, with nullable raw fields so missing keys still
 * decode, and non-null getters that fill in defaults.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsBleCharacteristic(
    @SerialName("uuid") val _uuid: String? = null,
    @SerialName("read") val _read: Boolean? = null,
    @SerialName("write") val _write: Boolean? = null,
    @SerialName("notify") val _notify: Boolean? = null,
    @SerialName("indicate") val _indicate: Boolean? = null,
    @SerialName("value_type") val _valueType: BpsBleCharacteristicValueType? = null,
) {
    /**
     * Defaults are applied on each read: a missing uuid gives an empty string, missing flags give
     * false, and a missing value type gives DEFAULT.
     */
    val uuid: String get() = _uuid ?: ""
    val read: Boolean get() = _read ?: false
    val write: Boolean get() = _write ?: false
    val notify: Boolean get() = _notify ?: false
    val indicate: Boolean get() = _indicate ?: false
    val valueType: BpsBleCharacteristicValueType
        get() = _valueType ?: BpsBleCharacteristicValueType.DEFAULT
}
