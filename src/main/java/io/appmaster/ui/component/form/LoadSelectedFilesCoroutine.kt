/*
 * Turns URIs picked from the file system into local files, capped by the picker's maximum file
 * count. The resulting list is handed to the view model for this picker widget.
 */
package io.appmaster.ui.component.form

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.widget.BffFilePicker
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.component.WidgetRenderData

class LoadSelectedFilesCoroutine(
    private val filePicker: BffFilePicker,
    private val existingFiles: SnapshotStateList<LocalFile>,
    private val pickedUris: List<Uri>,
    private val renderData: WidgetRenderData,
    private val androidContext: Context
) {
    suspend operator fun invoke() {
        val selectedFiles = mutableListOf<LocalFile>()
        // Only as many files as still fit under the picker's limit are taken
        val remaining = filePicker.maxFiles - existingFiles.size
        // For example, maxFiles 5 with 3 existing files takes the first 2 URIs, and a remaining
        // count of 0 takes none.
        pickedUris.take(remaining).forEach { uri ->
            renderData.viewModel.buildLocalFile(
                uri,
                androidContext,
                inputSource = "file_system"
            ) { selectedFiles.add(it) }
        }
        // Called even when no file was added, so the view model may receive an empty list.
        renderData.viewModel.filePickerOnSelctFiles(renderData.widgetKey, selectedFiles)
    }
}
