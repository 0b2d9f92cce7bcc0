/*
 * Decodes a login reply; the user stays nullable, while a missing or null token reads as an empty
 * string.
 */
package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffLoginResponse(
    @SerialName("user") private val _user: BffUser? = null,
    @SerialName("token") private val _token: String? = null
) {
    val user: BffUser? get() = _user
    val token: String get() = _token ?: ""

}
