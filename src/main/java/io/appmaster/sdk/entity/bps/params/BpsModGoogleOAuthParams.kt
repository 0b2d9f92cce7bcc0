/*
 * Serializable Google OAuth result: private nullable fields bind snake_case serial names, and
 * public getters replace absent values with defaults.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsModGoogleOAuthParams(
    @SerialName("success") private val _success: Boolean? = null,
    @SerialName("error") private val _error: String? = null,
    @SerialName("auth_code") private val _authCode: String? = null,
    @SerialName("refresh_token") private val _refreshToken: String? = null,
    @SerialName("access_token") private val _accessToken: String? = null,
) {
    /**
     * A payload lacking success reads as false, i.e. failure.
     */
    val success: Boolean get() = _success ?: false
    val error: String get() = _error.orEmpty()
    /**
     * Null strings become "", so a missing token looks like an empty one.
     */
    val authCode: String get() = _authCode.orEmpty()
    val refreshToken: String get() = _refreshToken.orEmpty()
    val accessToken: String get() = _accessToken.orEmpty()
}
