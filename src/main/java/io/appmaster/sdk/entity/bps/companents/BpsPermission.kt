package io.appmaster.sdk.entity.bps.companents

import android.Manifest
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

    /**
     * The Android permission asked for; DEFAULT names none.
     */
    val value: String
        get() = when (this) {
            DEFAULT -> ""
            CAMERA -> Manifest.permission.CAMERA
            LOCATION -> Manifest.permission.ACCESS_FINE_LOCATION
            STORAGE -> Manifest.permission.READ_EXTERNAL_STORAGE
            MICROPHONE -> Manifest.permission.RECORD_AUDIO
            BLUETOOTH -> Manifest.permission.BLUETOOTH_CONNECT
            NOTIFICATIONS -> Manifest.permission.POST_NOTIFICATIONS
            CONTACTS -> Manifest.permission.READ_CONTACTS
        }

    override fun toString(): String = jsonName
}
