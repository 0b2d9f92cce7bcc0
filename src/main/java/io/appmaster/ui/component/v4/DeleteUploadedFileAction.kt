/*
 * Wraps a view-model call that deletes one uploaded file from this widget's uploads as a
 * no-argument callback.
 */
package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.component.widget.V4RenderData

class DeleteUploadedFileAction(
    private val renderData: V4RenderData,
    private val file: LocalFile
) : () -> Unit {

    override fun invoke() {
        renderData.viewModel.deleteUploadedFile(renderData.widgetKey, file)
    }
}
