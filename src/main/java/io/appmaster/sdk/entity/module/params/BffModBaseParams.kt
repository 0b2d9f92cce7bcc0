package io.appmaster.sdk.entity.module.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All fields default to null, so JSON missing any of these keys still decodes.
 */
@Serializable
data class BffModBaseParams internal constructor(
    @SerialName("current_block_data") private val _blockData: BpsBlockData? = null,

    @SerialName("dev_key")
    private val _devKey: String? = null,

    @SerialName("key") private val _key: String? = null,
) {
    /**
     * Stays null when absent, with no fallback.
     */
    val blockData: BpsBlockData?
        get() = _blockData

    /**
     * The key, falling back to the dev key and then to an empty string.
     */
    val key: String
        get() = _key ?: _devKey ?: ""
}
