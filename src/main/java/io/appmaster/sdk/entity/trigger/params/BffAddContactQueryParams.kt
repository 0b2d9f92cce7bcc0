/*
 * Holds query parameters for each field of an added contact, read from serialized keys such as
 * "user_name". Backing properties stay null when a key is absent, and the getters below substitute
 * a default BffQueryParams.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("PropertyName")
@Serializable
data class BffAddContactQueryParams(
    @SerialName("user_name")
    val _userName: BffQueryParams? = null,
    @SerialName("phone_number")
    val _phoneNumber: BffQueryParams? = null,
    @SerialName("user_email")
    val _userEmail: BffQueryParams? = null,
    @SerialName("user_position")
    val _userPosition: BffQueryParams? = null,
    @SerialName("user_company")
    val _userCompany: BffQueryParams? = null
) {

    /**
     * When _userName is null, each read builds a new default instance and nothing is stored back,
     * so repeated reads return distinct objects.
     */
    val userName: BffQueryParams get() = _userName ?: BffQueryParams()
    val phoneNumber: BffQueryParams get() = _phoneNumber ?: BffQueryParams()
    val userEmail: BffQueryParams get() = _userEmail ?: BffQueryParams()
    val userPosition: BffQueryParams get() = _userPosition ?: BffQueryParams()
    val userCompany: BffQueryParams get() = _userCompany ?: BffQueryParams()
}
