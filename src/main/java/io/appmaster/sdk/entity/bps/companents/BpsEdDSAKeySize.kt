package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * EdDSA key size: SIZE_256 is Ed25519, SIZE_448 is Ed448.
 */
@Serializable
enum class BpsEdDSAKeySize(val jsonName: String) {
    @SerialName("SIZE_256") SIZE_256("SIZE_256"),
    @SerialName("SIZE_448") SIZE_448("SIZE_448")
}
