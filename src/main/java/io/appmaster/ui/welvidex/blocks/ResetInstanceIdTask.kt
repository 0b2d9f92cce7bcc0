/*
 * Clears the stored instance id by writing -1, the value readers treat as absent.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.data.storage.AppPrefs

internal class ResetInstanceIdTask {
    suspend fun run() {
        AppPrefs(SDK.appRealm()).instanceID = -1
    }
}
