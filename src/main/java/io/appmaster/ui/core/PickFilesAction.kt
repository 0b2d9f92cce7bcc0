/*
 * Turns a tapped picker option into a file-selection request. The option's tag chooses the source
 * and the file type, the pending request's maxFiles is carried over, and the picker is then
 * closed.
 */
package io.appmaster.ui.core

import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.bps.companents.BpsFileTypes
import io.appmaster.sdk.entity.bps.companents.BpsSources
import io.appmaster.sdk.entity.trigger.params.BffSelectFilesActionParams
import io.appmaster.ui.core.block_extensions.pickFiles

class PickFilesAction(
    private val application: CoreApplication,
    private val imageTag: String,
    private val videoTag: String,
    private val galleryTag: String,
    private val pickParams: MutableState<BffSelectFilesActionParams?>
) : (Pair<*, *>) -> Unit {
    override fun invoke(selection: Pair<*, *>) {
        // This throws if the pair's second value is null or not a String.
        val src = selection.second as String
        // The image and video tags both mean the camera, and any unmatched tag falls back to the
        // file system.
        val content = when {
            src == imageTag ||
                    src == videoTag -> BpsSources.CAMERA

            src == galleryTag -> BpsSources.GALLERY
            else -> BpsSources.FILE_SYSTEM
        }
        // This is null when no request is pending, and it is then passed on as null.
        val max = pickParams.value?.maxFiles
        // Only the image and video tags set a media type, so gallery and file-system picks are
        // OTHER.
        val bpsFile = when {
            src == imageTag -> BpsFileTypes.IMAGE
            src == videoTag -> BpsFileTypes.VIDEO
            else -> BpsFileTypes.OTHER
        }
        val params = BffSelectFilesActionParams(
            _sources = content,
            _maxFiles = max,
            _fileTypes = bpsFile
        )
        application.pickFiles(params)
        application.viewModel.showPickFile.value = null
    }

}
