package io.appmaster.ui.core.block_extensions

import android.Manifest
import android.os.Build
import androidx.lifecycle.lifecycleScope
import com.google.firebase.messaging.FirebaseMessaging
import com.google.android.gms.tasks.Task
import io.appmaster.sdk.entity.bps.params.BpsGetPushTokenResultParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.core.continueGetPushToken
import io.appmaster.ui.app.isPermissionGranted
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach

fun CoreApplication.executeGetPushToken(action: BffAction) {
    action.params?.let {
        // Stored before the permission check, so it is set even when the request is launched and
        // this call returns early.
        postNotificationRequestAction = action.action
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!requireContext().isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS)) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                return
            }
        }
        // The token arrives asynchronously, and onToken receives the completed task, failed or
        // not.
        FirebaseMessaging
            .getInstance()
            .token.addOnCompleteListener(this::onToken)
    }
}

fun CoreApplication.registerPushToken() {
    // Actions with a blank target are dropped.
    viewModel.getPushToken.onEach { action ->
        if (action.target.isNotBlank()) executeGetPushToken(action)
    }.launchWhenStarted(lifecycleScope)
}

/**
 * Resumes the get-push-token block with the token, or with the task's error when it failed.
 */
fun CoreApplication.onToken(task: Task<String>) {
    if (task.isSuccessful) {
        continueGetPushToken(BpsGetPushTokenResultParams(true, "", task.result))
    } else {
        continueGetPushToken(BpsGetPushTokenResultParams(false, task.exception?.message ?: ""))
    }
}

/**
 * The notification permission prompt was answered for the stored action. When granted, that
 * action runs again; a denied push-token request resumes its block with "Permission denied", a
 * denied local notification is not shown.
 */
fun CoreApplication.onPostNotificationRequestPermissionResult(isGranted: Boolean, action: BffActionType) {
    when (action) {
        BffActionType.GET_PUSH_TOKEN -> {
            if (isGranted) {
                executeGetPushToken(viewModel.getPushToken.value)
            } else {
                continueGetPushToken(BpsGetPushTokenResultParams(false, "Permission denied"))
            }
        }
        BffActionType.SHOW_LOCAL_NOTIFICATION -> {
            if (isGranted) executeShowLocalNotification(viewModel.showLocalNotification.value)
        }
        else -> {}
    }
}
