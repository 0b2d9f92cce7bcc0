/*
 * Starts a camera photo upload on the view model's coroutine scope with Dispatchers.IO, so invoke
 * returns at once and the upload runs off the calling thread.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LaunchOnIoAction(
    private val renderData: V4RenderData,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        renderData.viewModel.coroutineScope.launch(Dispatchers.IO) {
            UploadCameraPhoto(renderData, context)
        }
    }
}
