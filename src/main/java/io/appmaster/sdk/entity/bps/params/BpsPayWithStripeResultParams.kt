/*
 * Serializable Stripe payment result with JSON keys success, error, result and data, held in
 * private nullable fields. Getters turn absent values into defaults (false, an empty string, or
 * BpsPayWithStripeResult.DEFAULT), while data stays nullable.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.bps.companents.BpsPayWithStripeResult
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsPayWithStripeResultParams(
    @SerialName("success")
    private var _success: Boolean? = null,
    @SerialName("error")
    private var _error: String? = null,
    @SerialName("result")
    private var _result: BpsPayWithStripeResult? = null,
    @SerialName("data")
    private var _data: String? = null,
) {

    fun getError(): String {
        return _error ?: ""
    }

    /**
     * Falls back to the DEFAULT value when no result was decoded or set.
     */
    fun getResult(): BpsPayWithStripeResult {
        return _result ?: BpsPayWithStripeResult.DEFAULT
    }

    fun getSuccess(): Boolean {
        return _success ?: false
    }

    fun getData(): String? {
        return _data
    }

    fun setSuccess(success: Boolean) {
        this._success = success
    }

    fun setError(error: String) {
        this._error = error
    }

    fun setResult(result: BpsPayWithStripeResult) {
        this._result = result
    }

    /**
     * Unlike the other setters, this one accepts null, so data can be cleared.
     */
    fun setData(data: String?) {
        this._data = data
    }

}
