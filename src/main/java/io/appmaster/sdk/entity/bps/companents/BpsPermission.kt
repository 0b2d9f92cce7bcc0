package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsPermission(val jsonName: String) {
    @SerialName("") DEFAULT(""),
    @SerialName("1") CAMERA("1"),
    @SerialName("2") LOCATION("2"),
    @SerialName("3") STORAGE("3"),
    @SerialName("4") MICROPHONE("4"),
    @SerialName("5") BLUETOOTH("5"),
    @SerialName("6") NOTIFICATIONS("6"),
    @SerialName("7") CONTACTS("7");

    override fun toString(): String = jsonName
}
