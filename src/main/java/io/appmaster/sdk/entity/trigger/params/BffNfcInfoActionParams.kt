/*
 * Decodes NFC action parameters from snake_case JSON keys, where every field is optional. The
 * public getters turn missing records, timeout and background flag into defaults, and leave the
 * other fields nullable.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffNfcInfoActionParams(
    @SerialName("ndef_records")
    private val _ndefRecords: List<JsonElement>? = null,
    @SerialName("timeout")
    private val _timeout: Long? = null,
    @SerialName("password")
    private val _password: String? = null,
    @SerialName("data")
    private val _data: String? = null,
    @SerialName("enable_background")
    private val _enableBackground: Boolean? = null,
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null,
) {
    val ndefRecords: List<JsonElement>
        get() = _ndefRecords ?: emptyList()

    /**
     * A missing timeout reads as 0, which looks the same as an explicit 0.
     */
    val timeout: Long
        get() = _timeout ?: 0L

    /**
     * Password, data and block data have no default, so callers must handle null themselves.
     */
    val password: String?
        get() = _password

    val data: String?
        get() = _data

    val enableBackground: Boolean
        get() = _enableBackground ?: false

    val blockData: BpsBlockData?
        get() = _blockData
}
