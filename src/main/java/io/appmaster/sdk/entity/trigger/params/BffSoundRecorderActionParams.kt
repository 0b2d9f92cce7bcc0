/*
 * Carries sound-recorder action settings decoded by kotlinx.serialization, where every field may
 * be absent and public getters replace missing values with defaults.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.companents.BpsRecorderFormat
import io.appmaster.sdk.entity.bps.companents.BpsRecorderQuality
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffSoundRecorderActionParams(
    @SerialName("limit") private val _limit: Long? = null,
    @SerialName("quality") private val _quality: BpsRecorderQuality? = null,
    @SerialName("format") private val _format: BpsRecorderFormat? = null,
    @SerialName("block_data") private val _blockData: BpsBlockData? = null,
) {
    /**
     * An absent limit reads as 0.
     */
    val limit: Long get() = _limit ?: 0L
    /**
     * Falls back to DEFAULT on each read, so callers never see null quality.
     */
    val quality: BpsRecorderQuality get() = _quality ?: BpsRecorderQuality.DEFAULT
    val format: BpsRecorderFormat get() = _format ?: BpsRecorderFormat.DEFAULT
    /**
     * Unlike the others, block data has no default and stays null when absent.
     */
    val blockData: BpsBlockData? get() = _blockData
}
