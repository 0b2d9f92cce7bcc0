/*
 * Removes one uploaded file from this widget by passing the widget key and file to the view model.
 */
package io.appmaster.ui.component.form

import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.component.WidgetRenderData

class DeleteUploadedFileAction(
    private val renderData: WidgetRenderData,
    private val file: LocalFile,
) {
    operator fun invoke() {
        renderData.viewModel.deleteUploadedFile(renderData.widgetKey, file)
    }
}
