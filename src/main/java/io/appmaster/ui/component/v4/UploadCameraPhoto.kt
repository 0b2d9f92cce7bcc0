/*
 * Sends the latest camera capture to the view model as a selected file. It names the file after
 * the current millisecond timestamp and tags it with the widget key. It passes the camera output
 * file's bytes and suspends until onSelectedFiles returns.
 */
package io.appmaster.ui.component.v4

import android.content.Context

import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.utils.toByteArray
import io.appmaster.ui.app.getCameraOutputFile
import io.appmaster.ui.component.widget.V4RenderData

class UploadCameraPhoto(
    private val renderData: V4RenderData,
    private val context: Context) {

    suspend operator fun invoke() {
        val file = LocalFile(
            _name = "Image_${System.currentTimeMillis()}.png",
            _type = "image",
            _key = renderData.widgetKey,
            _availableSource = "camera_photo"
        )
        renderData.viewModel.onSelectedFiles(file, context.getCameraOutputFile().toByteArray(),
        renderData.widgetKey)
    }
}
