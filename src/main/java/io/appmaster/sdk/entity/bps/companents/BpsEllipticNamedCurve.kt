package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Elliptic curve; value is the standard curve name for ECGenParameterSpec.
 */
@Serializable
enum class BpsEllipticNamedCurve(val jsonName: String, val value: String) {
    @SerialName("P_256") P_256("P_256", "secp256r1"),
    @SerialName("P_384") P_384("P_384", "secp384r1"),
    @SerialName("P_521") P_521("P_521", "secp521r1")
}
