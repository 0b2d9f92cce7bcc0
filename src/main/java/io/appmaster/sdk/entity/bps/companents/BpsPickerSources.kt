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

    /** Where the picker opens: both camera sources open the camera. */
    fun toBpsSources(): BpsSources = when (this) {
        GALLERY -> BpsSources.GALLERY
        CAMERA_PHOTO, CAMERA_VIDEO -> BpsSources.CAMERA
        FILE_SYSTEM -> BpsSources.FILE_SYSTEM
    }

    /** What the picker takes: a photo or a video from the camera, any file otherwise. */
    fun toBpsFileType(): BpsFileTypes = when (this) {
        CAMERA_PHOTO -> BpsFileTypes.IMAGE
        CAMERA_VIDEO -> BpsFileTypes.VIDEO
        GALLERY, FILE_SYSTEM -> BpsFileTypes.OTHER
    }
}
