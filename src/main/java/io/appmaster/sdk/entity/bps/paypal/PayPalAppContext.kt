/*
 * Holds a PayPal request's application context; each property maps to its snake_case JSON key
 * through SerialName.
 */
package io.appmaster.sdk.entity.bps.paypal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so with Json's default settings unset fields are left out of
 * the output.
 */
@Serializable
data class PayPalAppContext(
    @SerialName("user_action")
    val userAction: PayPalUserAction? = null,
    @SerialName("landing_page")
    val landingPage: String? = null,
    @SerialName("return_url")
    val returnUrl: String? = null,
    @SerialName("brand_name")
    val brandName: String? = null,
    @SerialName("cancel_url")
    val cancelUrl: String? = null,
    @SerialName("shipping_preference")
    val shippingPreference: PayPalShippingPreference? = null,
)
