/*
 * Handles a click on a file picker. When exactly one option is configured, it goes straight to
 * openFileSelector with that option; otherwise it shows the option dialog by setting
 * dialogVisible. The launchers, context, pending URI holder, uploader and option pairs are held
 * only to be passed through to openFileSelector.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.v4.widget.V4FileUploader
import io.appmaster.ui.component.widget.V4RenderData

class FilePickerClickAction(
    private val options: List<Pair<Int, String>>,
    private val dialogVisible: MutableState<Boolean>,
    private val fileOption: Pair<Int, String>,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val context: Context,
    private val documentOption: Pair<Int, String>,
    private val pendingUri: MutableState<Uri?>,
    private val photoOption: Pair<Int, String>,
    private val videoOption: Pair<Int, String>,
    private val fileUploader: V4FileUploader,
    private val multiPickerLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
    private val renderData: V4RenderData,
    private val pickOption: Pair<Int, String>,
    private val singlePickerLauncher: ManagedActivityResultLauncher<Uri, Boolean>
) : () -> Unit {
    override fun invoke() {
        // For example, a list of size 1 skips the dialog, while sizes 0, 2 or 3 all take the else
        // branch and show it.
        if (options.size == 1) {
            // first() cannot throw here because the list has exactly one element.
            val pair = options.first()
            openFileSelector(
                fileOption,
                cameraLauncher,
                context,
                documentOption,
                pendingUri,
                photoOption,
                videoOption,
                fileUploader,
                multiPickerLauncher,
                renderData,
                pickOption,
                singlePickerLauncher,
                pair
            )
        } else {
            dialogVisible.value = true
        }
    }
}
