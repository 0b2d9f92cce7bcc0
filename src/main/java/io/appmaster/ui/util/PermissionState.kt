/*
 * Read-only facade over remembered Compose State flags; property reads delegate to those holders,
 * and requests relaunch with the stored permissions.
 */
package io.appmaster.ui.util

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue

class PermissionState internal constructor(
    val permissions: Array<String>,
    private val hasPermissionState: State<Boolean>,
    private val shouldShowRationaleState: State<Boolean>,
    private val launcher: ActivityResultLauncher<Array<String>>,
) {

    val hasPermission: Boolean by hasPermissionState

    val shouldShowRationale: Boolean by shouldShowRationaleState

    /**
     * Results arrive asynchronously through the launcher's callback.
     */
    fun launchPermissionRequest() {
        launcher.launch(permissions)
    }
}
