package io.appmaster.ui.core.block_extensions

import android.Manifest
import android.os.Build
import androidx.lifecycle.lifecycleScope
import com.google.firebase.messaging.FirebaseMessaging
import io.appmaster.sdk.entity.trigger.BffAction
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
            if (!isPermissionGranted(requireContext(), Manifest.permission.POST_NOTIFICATIONS)) {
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
