/*
 * Handles a tap on the file picker. With exactly one configured option it goes straight to that
 * option's selector; otherwise it shows a dialog for choosing among the options. The five option
 * pairs, the camera, gallery and file launchers, the context, the pending photo URI, the picker
 * and the widget data are only passed on to openFileSelector, together with the lone option as its
 * last argument.
 */
package io.appmaster.ui.component.form

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.widget.BffFilePicker
import io.appmaster.ui.component.WidgetRenderData

class FilePickerSelectionHandler(
    private val fileOptions: List<Pair<Int, String>>,
    private val dialogVisible: MutableState<Boolean>,
    private val firstOption: Pair<Int, String>,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val context: Context,
    private val secondOption: Pair<Int, String>,
    private val pendingPhotoUri: MutableState<Uri?>,
    private val thirdOption: Pair<Int, String>,
    private val fourthOption: Pair<Int, String>,
    private val filePicker: BffFilePicker,
    private val pickFilesLauncher: ManagedActivityResultLauncher<String, List<Uri>>,
    private val widgetData: WidgetRenderData,
    private val fifthOption: Pair<Int, String>,
    private val galleryLauncher: ManagedActivityResultLauncher<Uri, Boolean>
) : () -> Unit {
    override fun invoke() {
        // A single option opens its selector directly; otherwise the choice dialog is shown
        if (fileOptions.size == 1) {
            openFileSelector(
                firstOption,
                cameraLauncher,
                context,
                secondOption,
                pendingPhotoUri,
                thirdOption,
                fourthOption,
                filePicker,
                pickFilesLauncher,
                widgetData,
                fifthOption,
                galleryLauncher,
                fileOptions[0]
            )
        } else {
            // An empty option list also reaches this branch and shows the dialog.
            dialogVisible.value = true
        }
    }
}
