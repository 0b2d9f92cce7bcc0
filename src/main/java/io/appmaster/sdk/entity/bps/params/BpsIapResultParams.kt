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
     * A missing or null "success" reads as false, so absent and failed results look the same to
     * callers.
     */
    fun getSuccess(): Boolean {
        return _success ?: false
    }

    fun setSuccess(value: Boolean) {
        this._success = value
    }

    /**
     * A missing "error" becomes an empty string rather than null.
     */
    fun getError(): String {
        return _error ?: ""
    }

    fun setError(value: String) {
        this._error = value
    }
}
