/*
 * Turns URIs picked from the file system into LocalFile entries and resumes the pending
 * select-files flow with them. It decodes the params of the stored action and keeps at most
 * maxFiles URIs. It builds a LocalFile for each one through buildLocalFile, then encodes the
 * collected list into blockData.params before calling continueExecuteBps.
 */
package io.appmaster.ui.core

import android.net.Uri
import io.appmaster.sdk.base.toBffSelectFilesActionParams
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.global.continueExecuteBps
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.builtins.ListSerializer

class SelectFileSystemFilesCoroutine(private val fragment: CoreApplication,
                                     private val uris: List<Uri>,
)
{
    @OptIn(ExperimentalSerializationApi::class)
    suspend fun run() {
        val action = fragment.viewModel.selectFiles.value!!

        val localParams = action.params ?: return

        val selectFilesParams = localParams.toBffSelectFilesActionParams(fragment.viewModel.json) ?: return

        val selectedFiles = mutableListOf<LocalFile>()

        // A maxFiles of zero or less is treated as one. For example, maxFiles 0 with three URIs
        // keeps only the first URI.
        val maxFiles = if (selectFilesParams.maxFiles <= 0) {
            1
        } else {
            selectFilesParams.maxFiles
        }

        uris.take(maxFiles).forEach { uri ->
            fragment.viewModel.buildLocalFile(uri, fragment.requireContext(),
                widgetKey = "",
                "file_system",
                false
            ) {
                selectedFiles.add(it)
            }
        }

        val blockData = selectFilesParams.blockData
        if (blockData != null) {
            // With an empty URI list, blockData's params are left unchanged, but execution still
            // continues.
            if (uris.isNotEmpty()) {
                blockData.params = fragment.json.encodeToJsonElement(
                    (ListSerializer(LocalFile.serializer())), selectedFiles)
            }
            fragment.viewModel.continueExecuteBps(blockData)
        }
    }
}
