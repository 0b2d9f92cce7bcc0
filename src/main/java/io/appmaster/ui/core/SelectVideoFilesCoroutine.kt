/*
 * Hands a recorded video to the pending select-files flow and resumes it. It decodes the params of
 * the stored select-files action and builds a LocalFile from the application's videoUri when one
 * is set. When fromCamera is true, it encodes the collected list into blockData.params before
 * calling continueExecuteBps.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.base.toBffSelectFilesActionParams
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.global.continueExecuteBps
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.ListSerializer

class SelectVideoFilesCoroutine(private val fragment: CoreApplication,
                                private val fromCamera: Boolean,
)
{
    @OptIn(ExperimentalSerializationApi::class)
    suspend fun run() {
        val action = fragment.viewModel.selectFiles.value!!

        val localParams = action.params ?: return

        val selectFilesParams = localParams.toBffSelectFilesActionParams(fragment.viewModel.json) ?: return
        val selectedFiles = mutableListOf<LocalFile>()

        // A null videoUri adds nothing, so with fromCamera true an empty list is encoded.
        fragment.videoUri?.let {
            fragment.viewModel.buildLocalFile(it, fragment.requireContext(),
                widgetKey = "",
                "camera_video",
                false
            ) {
                selectedFiles.add(it)
            }
        }

        val blockData = selectFilesParams.blockData
        if (blockData != null) {
            // When fromCamera is false, the built file is not attached, and blockData keeps its
            // previous params.
            if (fromCamera) {
                blockData.params = fragment.json.encodeToJsonElement(
                    (ListSerializer(LocalFile.serializer())), selectedFiles)
            }
            fragment.viewModel.continueExecuteBps(blockData)
        }
    }
}
