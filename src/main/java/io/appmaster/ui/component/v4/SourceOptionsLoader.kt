/*
 * Fills a list of upload source choices. load appends the prebuilt pair for each source the
 * uploader enables, in the fixed order camera photo, camera video, gallery, file system.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.MutableState

import io.appmaster.sdk.entity.v4.widget.V4FileUploader
import io.appmaster.sdk.entity.v4.widget.V4FileUploaderSources

class SourceOptionsLoader(
    private val uploader: V4FileUploader,
    private val list: MutableList<Pair<Int, String?>>,
    private val cameraPhoto: Pair<Int, String?>,
    private val cameraVideo: Pair<Int, String?>,
    private val gallery: Pair<Int, String?>,
    private val fileSystem: Pair<Int, String?>,
    private val state: MutableState<String>
) {

    /**
     * The list is appended to, never cleared, so a second call adds the entries again; empty
     * sources leave the list and state unchanged.
     */
    fun load() {
        if (uploader.sources.isNotEmpty()) {
            if (uploader.sources.contains(V4FileUploaderSources.CAMERA_PHOTO))
                list.add(cameraPhoto)
            if (uploader.sources.contains(V4FileUploaderSources.CAMERA_VIDEO))
                list.add(cameraVideo)
            if (uploader.sources.contains(V4FileUploaderSources.GALLERY))
                list.add(gallery)
            // Only this source sets the shared state, to an image and video type filter.
            if (uploader.sources.contains(V4FileUploaderSources.FILE_SYSTEM)) {
                state.value = "image/*, video/*"
                list.add(fileSystem)
            }
        }
    }
}
