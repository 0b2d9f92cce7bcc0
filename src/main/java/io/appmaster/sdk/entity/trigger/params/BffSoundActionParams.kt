/*
 * Holds the parameters of a sound action, decoded with kotlinx.serialization from snake_case keys
 * and exposed through read-only properties.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so any key may be absent from the input without failing decoding.
 */
@Serializable
data class BffSoundActionParams(
    @SerialName("url") private val _url: String? = null,
    @SerialName("bytes") private val _bytesKey: String? = null,
    @SerialName("stop_at") private val _stopAt: Long? = null,
    @SerialName("loops") private val _loops: Boolean? = null,
    @SerialName("in_background") private val _inBackground: Boolean? = null,
    @SerialName("playing") private val _playing: Boolean? = null,
    @SerialName("block_data") private val _blockData: BpsBlockData? = null,

    @SerialName("time") private val _time: Long? = null,
) {
    /**
     * These pass the raw value through unchanged, so callers must handle null themselves.
     */
    val url: String? get() = _url
    val bytesKey: String? get() = _bytesKey
    val stopAt: Long? get() = _stopAt
    /**
     * The flags fall back to false when their key is missing or null; an input without loops reads
     * as false.
     */
    val loops: Boolean get() = _loops ?: false
    val inBackground: Boolean get() = _inBackground ?: false
    val playing: Boolean get() = _playing ?: false
    val blockData: BpsBlockData? get() = _blockData
    val time: Long? get() = _time
}
