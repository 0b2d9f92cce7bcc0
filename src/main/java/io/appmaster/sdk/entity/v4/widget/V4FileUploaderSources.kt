package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4FileUploaderSources(val jsonName: String) {
    @SerialName("2") GALLERY("2"),
    @SerialName("3") CAMERA_PHOTO("3"),
    @SerialName("4") CAMERA_VIDEO("4"),
    @SerialName("1") FILE_SYSTEM("1");

    override fun toString(): String = jsonName
}
