/*
 * Applies the offline-mode settings carried by an action and reports the outcome to the view
 * model's pending offline block. A copy of the action is first published as the current offline
 * state. When params are present, they are decoded, the mode is saved to app preferences, and
 * screens may be prefetched. Success is then reported. Any exception along that path is reported
 * instead as a failure carrying its text.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.params.BpsOfflineModeResultParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffOfflineModeActionParams
import io.appmaster.sdk.model.data.storage.AppPrefs

internal class OfflineModeApplyLambda(
    private val action: BffAction,
    private val model: CoreAppViewModel
) {
    suspend operator fun invoke() {
        // Set before the try, so the state holds this action even when decoding later throws.
        model._offlineMode.value = action.copy()
        try {

            if (action.params != null) {


                val prefs = AppPrefs(SDK.appRealm())
                val params = model.json.decodeFromJsonElement(
                    BffOfflineModeActionParams.serializer(),
                    action.params!!
                )

                // The restore lambda matches this stored string against each BpsOfflineMode
                // jsonName.
                prefs.offlineMode = params.mode.toString()

                if (params.prefetchNow) {
                    // A null appSettings, screen set or list skips prefetching without error, and
                    // success is still reported.
                    model.appSettings
                        ?.getScreens()
                        ?.all
                        ?.forEach { screen ->
                            model.prefetchScreenModel(screen.id)
                        }
                }

                model.continueOfflineBlockBlock(
                    BpsOfflineModeResultParams(
                        _success = true
                    )
                )
            }

        } catch (e: Exception) {
            model.continueOfflineBlockBlock(
                BpsOfflineModeResultParams(
                    _success = false,
                    _error = "Error: $e"
                )
            )
        }
    }
}
