/*
 * Holds an optional "phone_number" query parameter read from JSON.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffCallToQueryParams(
    @SerialName("phone_number")
    private val _phoneNumber: BffQueryParams? = null,
) {
    /**
     * When the field is null, each read builds a new BffQueryParams() without storing it.
     */
    val phoneNumber: BffQueryParams
        get() = _phoneNumber ?: BffQueryParams()
}
