package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * AES block mode; value is the JCA mode name.
 */
@Serializable
enum class BpsAESMode(val jsonName: String, val value: String) {
    @SerialName("CBC") CBC("CBC", "CBC"),
    @SerialName("CFB") CFB("CFB", "CFB"),
    @SerialName("OFB") OFB("OFB", "OFB")
}
