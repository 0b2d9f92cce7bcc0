package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsBiometricSources(val jsonName: String) {
    @SerialName("1") FACE_ID("1"),
    @SerialName("2") FINGERPRINT("2"),
    @SerialName("3") CODE("3");

    override fun toString(): String = jsonName
}
