/*
 * Hosts the core application's overlays, an app-mode status dialog and a file-picker dialog, both
 * driven by state objects on the application's view model. The app-mode state takes priority, so
 * the picker can show only while that state reports none. The picker's options are rebuilt on each
 * recomposition from the requested picker sources and handed, with close and pick actions, to
 * FilePickerDialog.
 */
package io.appmaster.ui.core

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import io.appmaster.sdk.entity.bps.companents.BpsPickerSources
import io.appmaster.ui.R
import io.appmaster.ui.component.form.FilePickerDialog

@Composable
fun CoreApplicationContent(application: CoreApplication) {
    Box(contentAlignment = Alignment.TopStart) {
        // remember keeps the state objects read from the view model on first composition, so later
        // recompositions observe their values instead of fetching them again.
        val appModeState = remember {
            application.viewModel.appModeStatus
        }
        val pickFileState = remember {
            application.viewModel.showPickFile
        }

        // The infoModal view outside Compose is shown or hidden to match the app-mode dialog, as a
        // side effect of each recomposition.
        application.binding?.infoModal?.visibility =
            if (!appModeState.value.isNone())
                View.VISIBLE
            else
                View.GONE

        if (!appModeState.value.isNone())
            AlertDialog(
                text = { AppModeStatusContent(appModeState) },
                onDismissRequest = NoOpAction,
                confirmButton = { UpdateButtonContent(appModeState, application)() },
                dismissButton = { UpdateBannerContent(appModeState, application)() }
            )
        else if (pickFileState.value != null) {
            val textTakePhoto = stringResource(R.string.apm_take_photo)
            val textTakeVideo = stringResource(R.string.apm_take_video)
            val textChooseFromGallery = stringResource(R.string.apm_choose_from_gallery)
            val textAChooseFile = stringResource(R.string.apm_choose_a_file)
            val takePhoto = remember {
                Pair(io.appmaster.ui.R.drawable.ic_outline_photo_camera_24, textTakePhoto)
            }
            val takeVideo = remember {
                Pair(io.appmaster.ui.R.drawable.ic_outline_videocam_24, textTakeVideo)
            }
            val chooseFromGallery = remember {
                Pair(io.appmaster.ui.R.drawable.ic_outline_photo_library_24, textChooseFromGallery)
            }
            val chooseFile = remember {
                Pair(io.appmaster.ui.R.drawable.ic_outline_folder_24, textAChooseFile)
            }
            val items = remember {
                arrayListOf<Pair<Int, String>>()
            }
            // The remembered list persists between recompositions, so it is cleared before
            // refilling to avoid duplicated entries.
            items.clear()
            // The non-null assertion rests on the check in the enclosing else-if; options keep the
            // order of pickerSources, and sources without a mapping are skipped.
            pickFileState.value!!.pickerSources.forEach { bpsPickerSources ->
                when (bpsPickerSources) {
                    BpsPickerSources.CAMERA_PHOTO -> items.add(takePhoto)
                    BpsPickerSources.CAMERA_VIDEO -> items.add(takeVideo)
                    BpsPickerSources.GALLERY -> items.add(chooseFromGallery)
                    BpsPickerSources.FILE_SYSTEM -> items.add(chooseFile)
                    else -> {}
                }
            }
            // If no source maps to an option, for example with an empty pickerSources list, no
            // dialog is shown at all.
            if (items.isNotEmpty())
                FilePickerDialog(items, ClosePickFileAction(application),
                    PickFilesAction(
                        application,
                        textTakePhoto,
                        textTakeVideo,
                        textChooseFromGallery,
                        pickFileState
                    )
                )
        }
    }
}
