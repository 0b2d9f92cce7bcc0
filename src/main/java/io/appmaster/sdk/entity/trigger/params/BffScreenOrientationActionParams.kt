/*
 * Decodes screen-orientation action parameters from the "default", "current" and "block_data"
 * keys. Each value is kept in a private field and exposed read-only.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.companents.BpsScreenOrientation
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffScreenOrientationActionParams(
    @SerialName("default") private val _default: BpsScreenOrientation? = null,
    @SerialName("current") private val _current: BpsScreenOrientation? = null,
    @SerialName("block_data") private val _blockData: BpsBlockData? = null,
) {
    /**
     * These getters return null unchanged, so a key absent from the input reads as null.
     */
    val default: BpsScreenOrientation? get() = _default
    val current: BpsScreenOrientation? get() = _current
    val blockData: BpsBlockData? get() = _blockData
}
