/*
 * Turns picked content Uris into LocalFile entries and hands them to the view model's file-picker
 * handler in one batch. Only as many Uris as remain under the uploader's maxFiles limit are used.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.v4.widget.V4FileUploader
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.component.widget.V4RenderData

/**
 * 按剩余可选数量截取所选 Uri，逐个构建 LocalFile（来源 "file_system"），
 * 全部完成后提交给 filePickerOnSelctFiles。
 */
internal class PickedFilesUploader(
    private val uploader: V4FileUploader,
    private val fileList: SnapshotStateList<LocalFile>,
    private val selectedUris: List<Uri>,
    private val renderData: V4RenderData,
    private val context: Context,
) {
    suspend operator fun invoke() {
        val localFiles = mutableListOf<LocalFile>()
        // These are the remaining slots: with maxFiles 5 and 3 files already listed, at most 2
        // Uris are taken; if the list is exactly full, take(0) uses none.
        val maxIndex = uploader.maxFiles - fileList.size
        selectedUris.take(maxIndex).forEach { uri ->
            renderData.viewModel.buildLocalFile(uri, context, renderData.widgetKey, "file_system", true) {
                // Files reach the batch only through this callback, so the submission below holds
                // whatever has been added by then.
                localFiles.add(it)
            }
        }
        // This is called once after the loop, even when nothing was built, so the handler may
        // receive an empty list.
        renderData.viewModel.filePickerOnSelctFiles(
            renderData.widgetKey,
            localFiles
        )
    }
}
