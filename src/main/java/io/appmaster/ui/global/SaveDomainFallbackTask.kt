/*
 * Requests the screen model, then reads the environment, app and user preferences. It passes the
 * screen key, API domain, app id and a Bearer token to the screen interactor's saveDomain. Any
 * exception is printed and swallowed.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.model.data.storage.UserPrefs

class SaveDomainFallbackTask(
    private val viewModel: BffViewModel,
    private val force: Boolean,
    private val retry: Boolean
) {
    @Throws
    suspend fun run() {
        try {
            // The empty callback means the screen model result is not used here.
            viewModel.getScreenModel(force, retry, null) {}
            val env = EnvironmentPrefs(SDK.environmentRealm())
            val user = UserPrefs(SDK.userRealm())
            val app = AppPrefs(SDK.appRealm())

            val domain = env.demoAppApiUrl
            val appId = app.appId
            viewModel.screenInteractor.saveDomain(
                viewModel.screenKey,
                domain,
                appId,
                "Bearer ${user.get(UserPrefs.KEY_AUTH_TOKEN, domain, appId)}",
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
