/*
 * Carries LinkedIn sign-in settings as serializable data: nullable backing fields map to
 * snake_case JSON keys, and non-null public properties read through them. Setters write the
 * backing fields, so a later encode includes assigned values.
 */
package io.appmaster.sdk.entity.module.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffModLinkedinSignInParams(
    @SerialName("client_id") var _clientId: String? = null,
    @SerialName("redirect_url") var _redirectUrl: String? = null,
    @SerialName("scopes") var _scopes: List<String>? = null,
    @SerialName("current_block_data") private val _blockData: BpsBlockData? = null
) {
    val blockData: BpsBlockData?
        get() = _blockData

    /**
     * A missing or null client_id reads as an empty string, so absent and blank values look the
     * same to callers.
     */
    var clientId: String
        get() = _clientId ?: ""
        set(value) {
            _clientId = value
        }

    var redirectUrl: String
        get() = _redirectUrl ?: ""
        set(value) {
            _redirectUrl = value
        }

    // Falls back to the basic profile and e-mail scopes when none are set
    var scopes: List<String>
        get() = _scopes ?: listOf("r_liteprofile", "r_emailaddress")
        set(value) {
            _scopes = value
        }
}
