/*
 * Holds a BLE write action's parameters, decoded by kotlinx.serialization; every private field may
 * be absent from the input and then defaults to null, and public getters expose them.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.companents.BpsBleDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class BffBleWriteActionParams(
    @SerialName("device_id") private val _deviceAddress: String? = null,
    @SerialName("characteristic_uuid") private val _characteristicUuid: String? = null,
    @SerialName("value") private val _value: String? = null,
    @SerialName("data_type") private val _dataType: BpsBleDataType? = null,
    @SerialName("block_data") private val _blockData: BpsBlockData? = null
) {
    /**
     * A missing address or UUID reads as an empty string and a missing data type reads as DEFAULT,
     * so these getters never return null.
     */
    val deviceAddress: String
        get() = _deviceAddress ?: ""

    val characteristicUuid: String
        get() = _characteristicUuid ?: ""

    val value: String?
        get() = _value

    val dataType: BpsBleDataType
        get() = _dataType ?: BpsBleDataType.DEFAULT

    val blockData: BpsBlockData?
        get() = _blockData
}
