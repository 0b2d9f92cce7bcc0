/*
 * Holds Google OAuth2 step settings decoded from JSON under snake_case keys, exposing each through
 * an accessor that substitutes a default for a missing value.
 */
package io.appmaster.sdk.entity.module.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.companents.BpsOAuthPrompt
import io.appmaster.sdk.entity.bps.companents.BpsOAuthResponseType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable with a null default, so any key may be absent without failing
 * decoding.
 */
@Serializable
data class BffModGoogleOAuth2Params(
    @SerialName("client_id")
    private val _clientId: String? = null,

    @SerialName("redirect_uri")
    private val _redirectUri: String? = null,

    @SerialName("scope")
    private val _scopes: List<String>? = null,

    @SerialName("prompt")
    private val _prompt: BpsOAuthPrompt? = null,

    @SerialName("response_type")
    private val _responseType: BpsOAuthResponseType? = null,

    @SerialName("include_granted_scopes")
    private val _igs: Boolean? = null,

    @SerialName("login_hint")
    private val _loginHint: String? = null,

    @SerialName("access_type_offline")
    private val _ato: Boolean? = null,

    @SerialName("current_block_data")
    private val _blockData: BpsBlockData? = null
) {

    /**
     * Offline access stays off unless the input sets true.
     */
    val ato: Boolean
        get() = _ato ?: false

    /**
     * The only accessor without a default; it can return null.
     */
    fun getBlockData(): BpsBlockData? {
        return _blockData
    }

    /**
     * A missing client_id, like the login hint and redirect URI, becomes an empty string.
     */
    val clientId: String
        get() = _clientId ?: ""

    val igs: Boolean
        get() = _igs ?: false

    fun getLoginHint(): String {
        return _loginHint ?: ""
    }

    val prompt: BpsOAuthPrompt
        get() = _prompt ?: BpsOAuthPrompt.NONE

    fun getRedirectUri(): String {
        return _redirectUri ?: ""
    }

    /**
     * An absent response_type yields TOKEN; an absent scope yields an empty list.
     */
    val responseType: BpsOAuthResponseType
        get() = _responseType ?: BpsOAuthResponseType.TOKEN

    val scopes: List<String>
        get() = _scopes ?: emptyList()
}
