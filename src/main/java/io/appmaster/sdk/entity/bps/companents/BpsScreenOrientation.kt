package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * appName is the orientation's name as the app reports it; jsonName is the wire code.
 */
@Serializable
enum class BpsScreenOrientation(val jsonName: String, val appName: String) {
    @SerialName("1") AUTO("1", "auto"),
    @SerialName("2") PORTRAIT("2", "portrait"),
    @SerialName("3") LANDSCAPE("3", "landscape");

    override fun toString(): String = jsonName
}
