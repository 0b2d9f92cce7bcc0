/*
 * Deserializes the phone number and SMS text of a compose-SMS trigger from snake_case JSON keys.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class BffComposeSmsQueryParams(
    @SerialName("phone_number") private val _phoneNumber: BffQueryParams? = null,
    @SerialName("sms_text") private val _smsText: BffQueryParams? = null,
) {
    /**
     * A missing key yields a fresh default BffQueryParams on every read, never null.
     */
    val phoneNumber: BffQueryParams
        get() = _phoneNumber ?: BffQueryParams()

    val smsText: BffQueryParams
        get() = _smsText ?: BffQueryParams()
}
