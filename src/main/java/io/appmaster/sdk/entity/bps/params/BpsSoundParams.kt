/*
 * Holds a block's sound settings, success flag, error text and block data, read from JSON through
 * the serial names and kept in private nullable fields behind public getters.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.trigger.params.BffSoundActionParams
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsSoundParams(
    @SerialName("sound_params")
    private val _soundParams: BffSoundActionParams? = null,
    @SerialName("success")
    private val _success: Boolean? = null,
    @SerialName("error")
    private val _error: String? = null,
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null
) {
    val soundParams: BffSoundActionParams?
        get() = _soundParams

    /**
     * A missing or null "success" key reads as false.
     */
    val success: Boolean
        get() = _success ?: false

    /**
     * A missing error reads as an empty string.
     */
    val error: String
        get() = _error ?: ""

    val blockData: BpsBlockData?
        get() = _blockData
}
