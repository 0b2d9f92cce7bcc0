package io.appmaster.ui.component.form

import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.component.WidgetRenderData

/**
 * Removes a selected file from the file picker's form widget; the view model tells the supervisor.
 */
fun BeforeOnDeleteFileCallback(renderData: WidgetRenderData, file: LocalFile) {
    renderData.viewModel.deleteUploadedFile(renderData.widgetKey, file)
}
