/*
 * Fills a caller-owned option list from the picker's allowed sources in a fixed order: camera
 * photo, camera video, gallery, signature pad, then file system. The function only appends to that
 * list. For the file system source, it also overwrites the shared accepted-types state.
 */
package io.appmaster.ui.component.form

import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.widget.BffFilePicker
import kotlin.Pair

// Adds one option per source the picker allows; the file system source also sets the accepted MIME types.
suspend fun FilePickerSourceOptions(
    picker: BffFilePicker,
    options: MutableList<Pair<Int, String>>,
    cameraPhoto: Pair<Int, String>,
    cameraVideo: Pair<Int, String>,
    gallery: Pair<Int, String>,
    signaturePad: Pair<Int, String>,
    fileSystem: Pair<Int, String>,
    accepted: MutableState<String>,
) {
    // An empty source list leaves both the options and the accepted state unchanged.
    if (picker.availableSources.isEmpty()) return
    if (picker.availableSources.contains("camera_photo")) {
        options.add(cameraPhoto)
    }
    if (picker.availableSources.contains("camera_video")) {
        options.add(cameraVideo)
    }
    if (picker.availableSources.contains("gallery")) {
        options.add(gallery)
    }
    if (picker.availableSources.contains("signature_pad")) {
        options.add(signaturePad)
    }
    if (picker.availableSources.contains("file_system")) {
        accepted.value = "image/*, video/*"
        options.add(fileSystem)
    }
}
