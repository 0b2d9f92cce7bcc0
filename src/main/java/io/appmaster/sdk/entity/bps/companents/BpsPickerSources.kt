package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsPickerSources(val jsonName: String) {
    @SerialName("1") GALLERY("1"),
    @SerialName("2") CAMERA_PHOTO("2"),
    @SerialName("3") CAMERA_VIDEO("3"),
    @SerialName("4") FILE_SYSTEM("4");

    override fun toString(): String = jsonName
}
