/*
 * Holds Facebook sign-in module parameters read from the app_id and current_block_data JSON
 * fields, exposed through read-only properties.
 */
package io.appmaster.sdk.entity.module.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffModFacebookSignInParams internal constructor(
    @SerialName("app_id") private val _appId: String? = null,
    @SerialName("current_block_data") private val _blockData: BpsBlockData? = null,
) {
    /**
     * An absent app_id yields an empty string, never null.
     */
    val appId: String
        get() = _appId ?: ""

    val blockData: BpsBlockData?
        get() = _blockData
}
