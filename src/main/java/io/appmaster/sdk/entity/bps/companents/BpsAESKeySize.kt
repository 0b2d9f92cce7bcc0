package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * AES key length; value is the length in bits. The blocks match inputs against the constant name.
 */
@Serializable
enum class BpsAESKeySize(val jsonName: String, val value: Int) {
    @SerialName("SIZE_128") SIZE_128("SIZE_128", 128),
    @SerialName("SIZE_192") SIZE_192("SIZE_192", 192),
    @SerialName("SIZE_256") SIZE_256("SIZE_256", 256);

    val keySize2JsonName: String get() = name
}
