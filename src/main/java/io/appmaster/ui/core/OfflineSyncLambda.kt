/*
 * Runs a CDN screen sync and reports how the stored list of mobile screen ids changed. The stored
 * id list is read as a JSON string array before and after the prefetch. The prefetch gets each
 * configured screen's hash and the force flag from the decoded params. The two snapshots are then
 * compared into added, unchanged and removed counts. Any exception, including a malformed id list,
 * is reported as a failure with its text.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.bps.params.BpsOfflineModeResultParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffOfflineModeActionParams
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

internal class OfflineSyncLambda(
    private val action: BffAction,
    private val model: CoreAppViewModel
) {
    suspend operator fun invoke() {
        try {
            val oldKeys = model.json.decodeFromString(ListSerializer(String.serializer()), model.screenInteractor.getMobileScreenIds())
            // Maps each screen id to its hash. Missing settings give an empty map.
            val newKeys = model.appSettings?.getScreenIds()?.mapValues {
                it.value.hash
            } ?: emptyMap()
            model._offlineMode.value = action.copy()

            if (action.params != null) {
                val params = model.json.decodeFromJsonElement(
                    BffOfflineModeActionParams.serializer(),
                    action.params!!
                )

                // Without params this is skipped, and the two snapshots are read with no prefetch
                // between them.
                model.prefetchScreenByCDN(newKeys, params.force, false)
            }

            val updatedKeys = model.json.decodeFromString(ListSerializer(String.serializer()), model.screenInteractor.getMobileScreenIds())

            // Example: old [a, b, c] and updated [b, c, d] give 1 added (d), 1 removed (a) and 2
            // unchanged.
            val updatedScreens = (updatedKeys - oldKeys.toSet()).count()
            val removedScreens = (oldKeys - updatedKeys.toSet()).count()
            // Each updated entry found in the old list is counted, so a duplicated id counts once
            // per occurrence.
            val sameScreens = updatedKeys.filter { oldKeys.contains(it) }.count()

            // Counts are passed as: added, unchanged, removed
            model.continueOfflineBlockBlock(
                BpsOfflineModeResultParams(
                    true,
                    null,
                    null,
                    updatedScreens,
                    sameScreens,
                    removedScreens
                )
            )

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
