package io.appmaster.sdk.entity.bps

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A biometric-encrypted value with the initialization vector the cipher generated for it.
 */
@Serializable
class BpsEncryptedMessage(
    @SerialName("cipher_text") val cipherText: ByteArray,
    @SerialName("initialization_vector") val initializationVector: ByteArray,
)
