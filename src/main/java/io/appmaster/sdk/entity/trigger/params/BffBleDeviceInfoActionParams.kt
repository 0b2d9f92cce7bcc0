/*
 * Holds the parameters of a Bluetooth device action, decoded from serialized data under snake_case
 * keys. Every field is nullable, so an absent key decodes to null. Callers read values through the
 * getters, which substitute fallbacks for missing fields.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.companents.BpsBleDataType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 蓝牙设备操作参数。
 *
 * 该数据类用于存储蓝牙设备操作所需的信息，包括设备地址、设备名称、
 * 特征值的 UUID、超时时间、数据类型以及相关的区块数据。
 * 通过 @Serializable 注解，该类可以进行序列化和反序列化。
 * 未设置的字段由对应的 getter 返回默认值。
 */
@Serializable
data class BffBleDeviceInfoActionParams(
    @SerialName("device_address")
    private val _deviceAddress: String? = null,  // 目标设备的地址
    @SerialName("device_name")
    private val _deviceName: String? = null,  // 目标设备的名称
    @SerialName("characteristic_uuid")
    private val _characteristicUuid: String? = null,  // 特征值的 UUID
    @SerialName("timeout")
    private val _timeout: Long? = null,  // 超时时间，未设置时为 5000
    @SerialName("data_type")
    private val _dataType: BpsBleDataType? = null,  // 数据类型，未设置时为 DEFAULT
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null  // 相关的区块数据
) {
    /**
     * Unlike the other getters, this has no fallback and returns null when the key was absent.
     */
    fun getBlockData(): BpsBlockData? = _blockData
    /**
     * A missing UUID, address or name becomes an empty string, so callers cannot tell an absent
     * key from an explicitly empty value.
     */
    fun getCharacteristicUuid(): String = _characteristicUuid ?: ""
    fun getDataType(): BpsBleDataType = _dataType ?: BpsBleDataType.DEFAULT
    fun getDeviceAddress(): String = _deviceAddress ?: ""
    fun getDeviceName(): String = _deviceName ?: ""
    /**
     * A missing timeout yields 5000, while an explicit zero or negative value is passed through
     * unchanged.
     */
    fun getTimeout(): Long = _timeout ?: 5000L
}
