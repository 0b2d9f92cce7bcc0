/*
 * Reads the offline mode saved in app preferences and reports it back as a successful
 * offline-block result, once a copy of the action has been published as current offline state.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.companents.BpsOfflineMode
import io.appmaster.sdk.entity.bps.params.BpsOfflineModeResultParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.model.data.storage.AppPrefs

internal class OfflineModeRestoreLambda(
    private val action: BffAction,
    private val model: CoreAppViewModel
) {
    suspend operator fun invoke() {
        model._offlineMode.value = action.copy()

        if (action.params != null) {
            val offlineModeJson = AppPrefs(SDK.appRealm()).offlineMode
            // A stored value matching no jsonName, including an unset one, yields a null mode that
            // is still reported as success.
            val mode = BpsOfflineMode.values().firstOrNull { it.jsonName == offlineModeJson }

            model.continueOfflineBlockBlock(
                BpsOfflineModeResultParams(
                    _success = true,
                    _mode = mode
                )
            )
        }
    }
}
