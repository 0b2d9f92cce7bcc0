/*
 * Holds file type strings, with an extension that tests for the image type.
 */
package io.appmaster.sdk.entity.widget

object FileType {
    const val IMAGE = "image"
    const val VIDEO = "video"
    const val IMAGE_FILE = "image_file"
    const val FILE = "file"

    fun String.isImage() = this == IMAGE
}
