/*
 * Decodes Stripe payment parameters from JSON.
 */
package io.appmaster.sdk.entity.module.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffModStripePaymentParams(
    @SerialName("public_key") private val _publicKey: String? = null,
) {
    /**
     * Returns an empty string when public_key is missing or null, so callers never receive null.
     */
    val publicKey: String
        get() = _publicKey ?: ""
}
