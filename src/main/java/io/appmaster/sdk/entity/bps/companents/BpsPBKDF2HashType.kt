package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * PBKDF2 HMAC hash; value completes "PBKDF2WithHmac".
 */
@Serializable
enum class BpsPBKDF2HashType(val jsonName: String, val value: String) {
    @SerialName("SHA1") SHA1("SHA1", "SHA1"),
    @SerialName("SHA256") SHA256("SHA256", "SHA256"),
    @SerialName("SHA384") SHA384("SHA384", "SHA384"),
    @SerialName("SHA512") SHA512("SHA512", "SHA512");

    val hashType2JsonName: String get() = name
}
