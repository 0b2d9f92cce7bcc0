/*
 * Turns permission actions from three view-model flows into Android permission checks and prompts,
 * and reports each result either to the core service or to the waiting block. Each collector
 * forwards only actions with a non-blank target. When no prompt is needed, the recorder path
 * answers at once; otherwise onRecordVideoRequestPermissionResult later rebuilds the reply from
 * the request flow's current value. The Android request path resumes the block at once if the
 * permission is already held and otherwise prompts, while the check path never prompts. Null
 * params produce no reply at all.
 */
package io.appmaster.ui.core.block_extensions

import android.Manifest
import android.os.Build
import androidx.lifecycle.lifecycleScope
import io.appmaster.sdk.entity.bps.params.BpsPermissionResultParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffPermissionActionParams
import io.appmaster.sdk.entity.trigger.params.BffPermissionType
import io.appmaster.sdk.entity.trigger.params.BffRequestPermissionParams
import io.appmaster.ui.app.isPermissionGranted
import io.appmaster.ui.app.isPermissionsGranted
import io.appmaster.ui.app.sendActionToCoreService
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.continueBlock
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach

fun CoreApplication.registerRequestPermission() {
    viewModel.requestPermission.onEach { action ->
                            if (action.target.isNotBlank())
                                // A blank target skips the action silently, so no reply of any
                                // kind is sent for it.
                                executeRequestPermission(action)
                      }.launchWhenStarted(lifecycleScope)

    viewModel.androidRequestPermission.onEach { action ->
                            if (action.target.isNotBlank())
                                executeAndroidRequestPermission(action)
                      }.launchWhenStarted(lifecycleScope)

    viewModel.androidCheckPermission.onEach { action ->
                            if (action.target.isNotBlank())
                                executeAndroidCheckPermission(action)
                      }.launchWhenStarted(lifecycleScope)
}

fun CoreApplication.executeRequestPermission(action: BffAction) {
    trycatch {
        val ctx = requireContext()

        action.params?.let { params ->
            val requestPermissionParams = this.json.decodeFromJsonElement(BffRequestPermissionParams.serializer(), params)
            // Only RECORDER is handled; any other permission type falls through without sending
            // REQUEST_PERMISSION_END.
            when (requestPermissionParams.permissionType) {
                BffPermissionType.RECORDER -> {
                    // Below API 23, or when already granted, the permission is reported as granted without a request
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ctx.isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                        // No reply is sent on this branch; onRecordVideoRequestPermissionResult
                        // later decodes viewModel.requestPermission.value rather than this action,
                        // so that value must still describe this request when the answer arrives.
                        recorderPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                    } else {
                        requestPermissionParams.isGranted = true
                        sendActionToCoreService(BffActionType.REQUEST_PERMISSION_END, this.json.encodeToJsonElement(BffRequestPermissionParams.serializer(), requestPermissionParams))
                    }
                }
                else -> {}
            }
        }
    }
}

fun CoreApplication.executeAndroidRequestPermission(action: BffAction) {
    trycatch {
        // Any other action type arriving on this flow is ignored.
        when (action.action) {
            BffActionType.ANDROID_REQUEST_PERMISSION -> {
                val ctx = requireContext()

                action.params?.let { params ->
                    val permissionParams = this.json.decodeFromJsonElement(BffPermissionActionParams.serializer(), params)

                    if (ctx.isPermissionsGranted(listOf(permissionParams.permission.value))) {
                        // The block to continue is the flow's current value, not the action
                        // parameter, and the result is granted.
                        continueBlock(viewModel.androidRequestPermission.value, this.json.encodeToJsonElement(BpsPermissionResultParams.serializer(), BpsPermissionResultParams(true)))
                    } else {
                        // No block is continued on this branch; the waiting block stays pending
                        // until the launcher result is processed.
                        androidRequestPermissionLauncher.launch(permissionParams.permission.value)
                    }
                }
            }
            else -> {}
        }
    }
}

fun CoreApplication.executeAndroidCheckPermission(action: BffAction) {
    trycatch {
        when (action.action) {
            BffActionType.ANDROID_CHECK_PERMISSION -> {
                val ctx = requireContext()

                action.params?.let { params ->
                    val permissionParams = this.json.decodeFromJsonElement(BffPermissionActionParams.serializer(), params)

                    val isGranted = ctx.isPermissionsGranted(listOf(permissionParams.permission.value))
                    // A missing permission resumes the block with isGranted false and the message
                    // "Permission denied"; a held one resumes it with true and an empty message.
                    continueBlock(viewModel.androidCheckPermission.value, this.json.encodeToJsonElement(BpsPermissionResultParams.serializer(), BpsPermissionResultParams(isGranted, if (isGranted.not()) "Permission denied" else "")))
                }
            }
            else -> {}
        }
    }
}

/**
 * The record-audio prompt was answered: the pending request is echoed back through
 * REQUEST_PERMISSION_END with the answer as granted.
 */
fun CoreApplication.onRecordVideoRequestPermissionResult(isGranted: Boolean) {
    // If the current request value has null params, no REQUEST_PERMISSION_END is sent for this
    // answer.
    viewModel.requestPermission.value.params?.let { params ->
        val requestPermissionParams = json.decodeFromJsonElement(BffRequestPermissionParams.serializer(), params)
        requestPermissionParams.isGranted = isGranted
        sendActionToCoreService(BffActionType.REQUEST_PERMISSION_END, json.encodeToJsonElement(BffRequestPermissionParams.serializer(), requestPermissionParams))
    }
}
