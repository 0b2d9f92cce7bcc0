package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Hash type; value is the JCA digest name used in algorithm names.
 */
@Serializable
enum class BpsHashType(val jsonName: String, val value: String) {
    @SerialName("SHA1") SHA1("SHA1", "SHA1"),
    @SerialName("SHA256") SHA256("SHA256", "SHA256"),
    @SerialName("SHA384") SHA384("SHA384", "SHA384"),
    @SerialName("SHA512") SHA512("SHA512", "SHA512")
}
