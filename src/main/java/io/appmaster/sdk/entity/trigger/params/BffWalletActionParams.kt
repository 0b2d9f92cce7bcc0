/*
 * Maps wallet action trigger JSON onto nullable private fields, which default to null so any key
 * may be absent; the public getters turn a missing issuer email or ID into an empty string and
 * missing passes into an empty list.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsGoogleGenericPass
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffWalletActionParams(
    /**
     * issuer email
     */
    @SerialName("issuer_email")
    private val _issuerEmail: String? = null,
    /**
     * issuer ID
     */
    @SerialName("issuer_id")
    private val _issuerId: String? = null,
    /**
     * Google Pass情報
     */
    @SerialName("passes")
    private val _passes: List<BpsGoogleGenericPass>? = null,
    /**
     * ブロックデータ
     */
    @SerialName("block_data")
    private val _blockData: BpsBlockData? = null
) {

    val issuerEmail: String
        get() = this._issuerEmail ?: ""

    val issuerId: String
        get() = this._issuerId ?: ""

    val passes: List<BpsGoogleGenericPass>
        get() = this._passes ?: emptyList()

    /**
     * Block data has no fallback, so callers must handle null.
     */
    val blockData: BpsBlockData?
        get() = this._blockData

}
