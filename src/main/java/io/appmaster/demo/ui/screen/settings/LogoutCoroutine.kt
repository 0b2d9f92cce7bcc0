/*
 * Signs the user out in three steps: it clears saved credentials through Credential Manager, calls
 * BaseSDK.evictAll, and then calls the view model's logout.
 */
package io.appmaster.demo.ui.screen.settings

import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.ui.app.tryAsync

class LogoutCoroutine(
    private val fragment: DemoSettingsFragment,
) {
    suspend fun run() {
        // requireActivity throws if the fragment is not attached to an activity, so this step
        // needs the fragment to still be attached.
        tryAsync(
            content = {
                val activity = fragment.requireActivity()
                val credentialManager = CredentialManager.create(activity)
                val request = ClearCredentialStateRequest()
                credentialManager.clearCredentialState(request)
            }
        )
        BaseSDK.evictAll()
        fragment.viewModel.logout()
    }
}
