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
    @SerialName("SHA512") SHA512("SHA512", "SHA512");

    /** The digest name with its dash, as OAEP and MGF1 parameter specs take it ("SHA-256"). */
    val dashValue: String
        get() = value.replaceFirst("SHA", "SHA-")
}
