package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * RSA key size; value is the modulus length in bits.
 */
@Serializable
enum class BpsRSAKeySize(val jsonName: String, val value: Int) {
    @SerialName("SIZE_1024") SIZE_1024("SIZE_1024", 1024),
    @SerialName("SIZE_2048") SIZE_2048("SIZE_2048", 2048),
    @SerialName("SIZE_3072") SIZE_3072("SIZE_3072", 3072),
    @SerialName("SIZE_4096") SIZE_4096("SIZE_4096", 4096)
}
