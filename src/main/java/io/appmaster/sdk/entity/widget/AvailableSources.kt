/*
 * Holds string identifiers for the camera photo, camera video, signature pad, gallery and
 * file-system sources.
 */
package io.appmaster.sdk.entity.widget

object AvailableSources {
    const val CAMERA_PHOTO = "camera_photo"
    const val CAMERA_VIDEO = "camera_video"
    const val SIGNATURE_PAD = "signature_pad"
    const val GALLERY = "gallery"
    const val FILE_SYSTEM = "file_system"
}
