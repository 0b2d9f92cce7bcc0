package io.appmaster.sdk.entity.bps.paypal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Order intent, serialized as its numeric code.
 */
@Serializable
enum class PayPalOrderIntent {
    /**
     * Written as the string "1"; the constant name never reaches the wire.
     */
    @SerialName("1")
    Capture,

    @SerialName("2")
    Authorize,
}
