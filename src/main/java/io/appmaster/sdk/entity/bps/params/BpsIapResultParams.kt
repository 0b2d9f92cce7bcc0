/*
 * Holds the result of an in-app billing request as JSON-serializable data: product details,
 * purchases, a success flag and an error text. The nullable private fields carry the "success" and
 * "error" keys, and the public properties read them with defaults.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.bps.companents.BpsIapProductDetails
import io.appmaster.sdk.entity.bps.companents.BpsIapPurchase
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsIapResultParams(
    @SerialName("product_details")
    val productDetails: List<BpsIapProductDetails>? = null,
    @SerialName("purchases")
    val purchases: List<BpsIapPurchase>? = null,
    @SerialName("success")
    private var _success: Boolean? = null,
    @SerialName("error")
    private var _error: String? = null,
) {

    /**
     * Reads false when the JSON had no success value or it was null; assigning stores into the
     * serialized field.
     */
    var success: Boolean
        get() = _success ?: false
        set(value) {
            this._success = value
        }

    /**
     * Reads an empty string when no error was sent, so callers never handle null.
     */
    var error: String
        get() = _error ?: ""
        set(value) {
            this._error = value
        }

    companion object {
        /** The form the billing code builds results in: success and error by their JSON names. */
        operator fun invoke(
            productDetails: List<BpsIapProductDetails>? = null,
            purchases: List<BpsIapPurchase>? = null,
            success: Boolean? = null,
            error: String? = null,
        ): BpsIapResultParams = BpsIapResultParams(productDetails, purchases, _success = success, _error = error)
    }
}
