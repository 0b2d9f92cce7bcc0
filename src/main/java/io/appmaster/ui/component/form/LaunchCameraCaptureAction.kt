/*
 * Adds a camera photo to the form: invoking it starts a coroutine on the view model's scope, reads
 * the camera output file as bytes and passes them to onSelectedFiles.
 */
package io.appmaster.ui.component.form

import android.content.Context
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.utils.toByteArray
import io.appmaster.ui.app.getCameraOutputFile
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchCameraCaptureAction(
    private val renderData: WidgetRenderData,
    private val context: Context,
) {
    operator fun invoke() {
        // Runs on Dispatchers.IO to keep the file read off the main thread; the name is built from
        // the current epoch milliseconds, as in Image_<millis>.png.
        renderData.viewModel.coroutineScope.launch(Dispatchers.IO) {
            renderData.viewModel.onSelectedFiles(
                LocalFile(
                    name = "Image_${System.currentTimeMillis()}.png",
                    type = "image",
                    key = renderData.widgetKey,
                    availableSource = "camera_photo",
                ), getCameraOutputFile(context).toByteArray(), renderData.widgetKey
            )
        }
    }
}
