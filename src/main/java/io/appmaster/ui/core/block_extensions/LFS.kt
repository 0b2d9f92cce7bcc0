/*
 * Runs local file storage actions from the view model's lfs flow and resumes the waiting block
 * with each result through continueLfsBlock. registerLFS collects the flow, and executeLFS checks
 * WRITE_EXTERNAL_STORAGE before anything else. When that permission is missing, it launches the
 * permission request and returns without running the action. onLFSPermissionsResult then reruns
 * whatever viewModel.lfs.value holds, or resumes the block with a failure.
 */
package io.appmaster.ui.core.block_extensions

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import io.appmaster.sdk.entity.bps.params.BpsLfsResultParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffLfsActionParams
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.app.STORAGE_PERMISSIONS
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.continueLfsBlock
import io.appmaster.ui.util.LfsUtils
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * An action with null params is ignored, and a type outside the listed cases falls to else, so its
 * block is never resumed here.
 */
fun CoreApplication.executeLFS(action: BffAction) {
    action.params?.let { params ->
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            // The full STORAGE_PERMISSIONS set is requested, not just the one checked; the action
            // is not stored here, so a rerun depends on viewModel.lfs.value still holding it.
            lfsRequestPermissionLauncher.launch(STORAGE_PERMISSIONS.toTypedArray())
        } else {
            // Params are decoded only once permission is granted, so a decoding failure cannot
            // happen before the prompt.
            val lfsActionParams: BffLfsActionParams = this.json.decodeFromJsonElement(params)
            when (action.action) {
                BffActionType.LFS_READ_FILE_METADATA -> {
                    // A missing id is passed on as an empty string, and LfsUtils decides the
                    // result.
                    continueLfsBlock(
                        LfsUtils.readFileMetadata(lfsActionParams.id ?: "", viewModel)
                    )
                }

                BffActionType.LFS_READ_FILE -> {
                    continueLfsBlock(
                        LfsUtils.readFile(requireContext(), lfsActionParams.id ?: "", viewModel)
                    )
                }

                // A missing file is replaced by a default LocalFile rather than failing here.
                BffActionType.LFS_WRITE_FILE -> {
                    continueLfsBlock(
                        LfsUtils.writeFile(
                            requireContext(),
                            lfsActionParams.file ?: LocalFile(),
                            viewModel
                        )
                    )
                }

                // Listing bypasses LfsUtils and builds its result from all stored metadata, so it
                // always reports success, with an empty list when nothing is stored.
                BffActionType.LFS_LIST_FILES -> {
                    val filesMetadata =
                        viewModel.appInteractor.allLfsMetadata.map { it.toLocalFile() }
                    continueLfsBlock(
                        BpsLfsResultParams(
                            _success = true,
                            _files = filesMetadata
                        )
                    )
                }

                BffActionType.LFS_DELETE_FILE -> {
                    continueLfsBlock(
                        LfsUtils.deleteFile(
                            requireContext(),
                            lfsActionParams.id ?: "",
                            viewModel
                        )
                    )
                }

                BffActionType.LFS_PURGE -> {
                    continueLfsBlock(
                        LfsUtils.purge(
                            requireContext(),
                            viewModel
                        )
                    )
                }

                BffActionType.LFS_STATUS -> {
                    continueLfsBlock(
                        LfsUtils.status(
                            requireContext(),
                            viewModel
                        )
                    )
                }

                else -> {}
            }
        }
    }
}

fun CoreApplication.registerLFS() {
    // Each emitted action goes straight to executeLFS, with collection tied to lifecycleScope
    // through launchWhenStarted.
    viewModel.lfs.onEach { executeLFS(it) }.launchWhenStarted(lifecycleScope)
}

/**
 * With the storage permissions granted the pending LFS action runs; otherwise its block resumes
 * with a failed result.
 */
fun CoreApplication.onLFSPermissionsResult(resultsMap: Map<String, Boolean>) {
    // all on an empty map returns true, so an empty result map counts as granted and reruns the
    // action.
    if (resultsMap.values.all { it }) {
        executeLFS(viewModel.lfs.value)
    } else {
        continueLfsBlock(BpsLfsResultParams(false, "Permission denied"))
    }
}
