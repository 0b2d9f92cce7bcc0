/*
 * Hands a photo just taken with the camera to the pending select-files flow and resumes it. It
 * reads the select-files action stored in the view model and decodes its params. When fromCamera
 * is true, it passes the bytes of the camera output file to onSelectedFiles as a PNG, and its
 * callback collects the resulting LocalFile. The collected list is then JSON-encoded into
 * blockData.params, and continueExecuteBps resumes execution.
 */
package io.appmaster.ui.core

import android.graphics.Bitmap
import io.appmaster.sdk.base.toBffSelectFilesActionParams
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.utils.toByteArray
import io.appmaster.ui.app.getCameraOutputFile
import io.appmaster.ui.global.continueExecuteBps
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.ListSerializer

class SelectCameraFilesCoroutine(private val fragment: CoreApplication,
                                 private val fromCamera: Boolean,
)
{
    @OptIn(ExperimentalSerializationApi::class)
    suspend fun run() {
        // The non-null assertion throws if no select-files action is stored.
        val action = fragment.viewModel.selectFiles.value!!

        val localParams = action.params ?: return

        // If the params are missing or can't be converted, the method returns without resuming any
        // flow.
        val selectFilesParams = localParams.toBffSelectFilesActionParams(fragment.viewModel.json) ?: return
        val selectedFiles = mutableListOf<LocalFile>()

        if (fromCamera) {

            val cameraOutputFile = fragment.requireContext().getCameraOutputFile()
            // The name gets a millisecond timestamp so that photos taken one after another get
            // different names.
            val cameraOutputFileLocalFile =
                LocalFile(
                    "Image_" + System.currentTimeMillis() + ".png", "image", "",
                    _availableSource = "camera_photo"
                )

            val fileContents = cameraOutputFile.toByteArray()

            fragment.viewModel.onSelectedFiles(
                cameraOutputFileLocalFile,
                fileContents,
                "",
                false,
                Bitmap.CompressFormat.PNG,
                false,
                null,
                callback = {
                    selectedFiles.add(it)
                }
            )
        }

        val blockData = selectFilesParams.blockData
        if (blockData != null) {
            // When fromCamera is false, blockData keeps its existing params, and execution still
            // continues.
            if (fromCamera) {
                blockData.params = fragment.json.encodeToJsonElement(
                    (ListSerializer(LocalFile.serializer())), selectedFiles)
            }
            fragment.viewModel.continueExecuteBps(blockData)
        }
    }
}
