/*
 * Handles select-files actions by choosing between a pick-file screen and a direct launch. It
 * gathers the storage or camera permissions the request needs, starts the matching system
 * launcher, and finally resumes the waiting block through one of the Select*FilesCoroutine
 * runners. Every permission prompt reports to onSelectFilesPermissionsResult, which re-runs
 * selectFiles from viewModel.selectFiles.value, so that flow value is the request that gets
 * retried. The result callbacks start their runner in lifecycleScope.
 */
package io.appmaster.ui.core.block_extensions

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import io.appmaster.sdk.base.toBffSelectFilesActionParams
import io.appmaster.sdk.entity.bps.companents.BpsFileTypes
import io.appmaster.sdk.entity.bps.companents.BpsSources
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffSelectFilesActionParams
import io.appmaster.ui.app.getCameraOutputFileURI
import io.appmaster.ui.app.isPermissionsGranted
import io.appmaster.ui.app.isTiramisuPlus
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.SelectCameraFilesCoroutine
import io.appmaster.ui.core.SelectFileSystemFilesCoroutine
import io.appmaster.ui.core.SelectVideoFilesCoroutine
import android.net.Uri
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString

fun CoreApplication.registerSelectFiles() {
    viewModel.selectFiles.onEach { action ->
                            if (action.target.isNotBlank())
                                selectFiles(action)
                      }.launchWhenStarted(lifecycleScope)
}

fun CoreApplication.selectFiles(action: BffAction) {
    // When params are null, or convert to null, nothing is launched and no block resumes.
    action.params?.toBffSelectFilesActionParams(viewModel.json)?.let { params ->
        if (params.isPickFiles)
            // With isPickFiles set, the params are only stored in showPickFile; no permission
            // check or launcher runs from here.
            viewModel.showPickFile.value = params
        else
            pickFiles(params)
    }
}

fun CoreApplication.pickFiles(selectFilesParams: BffSelectFilesActionParams) {
    // Android 13+ uses the granular READ_MEDIA_* permissions
    val permissions =
        if (isTiramisuPlus()) {
            // Example: on Android 13, OTHER needs all three media permissions, while IMAGE or any
            // unlisted type needs only READ_MEDIA_IMAGES.
            when (selectFilesParams.fileTypes) {
                BpsFileTypes.VIDEO -> listOf(Manifest.permission.READ_MEDIA_VIDEO)
                BpsFileTypes.OTHER -> listOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO)
                else -> listOf(Manifest.permission.READ_MEDIA_IMAGES)
            }
        } else {
            // Below Android 13, every file type asks for WRITE_EXTERNAL_STORAGE alone.
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    when (selectFilesParams.sources) {
        BpsSources.GALLERY, BpsSources.FILE_SYSTEM -> {
            val ctx = requireContext()
            if (ctx.isPermissionsGranted(permissions)) {
                // The launcher receives the params serialized to a JSON string with
                // viewModel.json.
                universalFileLauncher.launch(viewModel.json.encodeToString(selectFilesParams))
            } else {
                // The answer goes to onSelectFilesPermissionsResult, which re-runs selectFiles
                // only when every permission is granted.
                selectFilesRequestPermissionLauncher.launch(permissions.toTypedArray())
            }
        }
        BpsSources.CAMERA -> {
            // Camera capture checks only CAMERA, not the storage list built above.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                when (selectFilesParams.fileTypes) {
                    BpsFileTypes.IMAGE -> {
                        // The image callback reads videoUri, so it must hold the Uri handed to the
                        // camera.
                        val imageUri = requireContext().getCameraOutputFileURI()
                        this.videoUri = imageUri
                        imageLauncher.launch(imageUri)
                    }
                    BpsFileTypes.VIDEO -> {
                        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            // From Android 10 the video collection of the primary external volume
                            // is used; older versions use EXTERNAL_CONTENT_URI.
                            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                        else
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI

                        val videoValues = ContentValues()
                        // The name is "Video_" followed by the current epoch milliseconds and
                        // ".mp4".
                        videoValues.put(MediaStore.Video.Media.DISPLAY_NAME, "Video_${System.currentTimeMillis()}.mp4")

                        this.videoUri = requireContext().contentResolver.insert(uri, videoValues)
                        // If insert returns null, the camera is not launched and the block is not
                        // resumed.
                        videoUri?.let { videoLauncher.launch(it) }
                    }
                    else -> {}
                }
            } else {
                // The CAMERA answer goes to the same result handler as the storage prompt, so a
                // grant re-runs selectFiles and takes this camera branch again.
                selectFilesRequestPermissionLauncher.launch(listOf(Manifest.permission.CAMERA).toTypedArray())
            }
        }
        else -> {}
    }
}

/**
 * Files picked from the gallery or the file system resume the waiting block with those files.
 */
fun CoreApplication.onSelectedUniversalFile(uris: List<Uri>) {
    lifecycleScope.launch {
        SelectFileSystemFilesCoroutine(this@onSelectedUniversalFile, uris).run()
    }
}

/**
 * A photo or video taken with the camera resumes the waiting block with that file.
 */
fun CoreApplication.onSelectedMediaFile(mimeType: String, uri: Uri) {
    lifecycleScope.launch {
        // Only the mimeType prefix decides the runner: for example, "video/mp4" selects the video
        // runner and "image/jpeg" selects the camera runner.
        if (mimeType.startsWith("video")) {
            SelectVideoFilesCoroutine(this@onSelectedMediaFile, true).run()
        } else {
            SelectCameraFilesCoroutine(this@onSelectedMediaFile, true).run()
        }
    }
}

/**
 * With every permission granted the pending select-files action runs again; otherwise the waiting
 * block resumes with its own params and no files.
 */
fun CoreApplication.onSelectFilesPermissionsResult(resultsMap: Map<String, Boolean>) {
    // An empty map counts as a denial; for example, {CAMERA=true} re-runs selectFiles, while
    // {READ_MEDIA_VIDEO=true, READ_MEDIA_IMAGES=false} resumes the block with no files.
    if (resultsMap.isNotEmpty() && resultsMap.values.all { it }) {
        selectFiles(viewModel.selectFiles.value)
    } else {
        lifecycleScope.launch {
            SelectFileSystemFilesCoroutine(this@onSelectFilesPermissionsResult, emptyList()).run()
        }
    }
}
