/*
 * Handles map actions after waiting the action's delay, storing center-at params or a
 * show-all-pins flag in the view model for the target map, with the work passed to
 * implementActions.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffCenterAtActionParams
import io.appmaster.ui.app.implementActions
import kotlinx.coroutines.delay
import kotlinx.serialization.json.decodeFromJsonElement

suspend fun handleMapAction(
    action: BffAction,
    model: BffViewModel
) {
    // Suspends for action.delay milliseconds before any type is matched, so ignored types wait
    // too.
    delay(action.delay)
    when(action.action) {
        BffActionType.CENTER_AT -> {
            action.implementActions({
                action.params?.let {
                    val params = model.json.decodeFromJsonElement<BffCenterAtActionParams>(it)
                    // The timestamp makes repeated center requests with identical coordinates
                    // differ.
                    params.currentTime = System.currentTimeMillis()
                    model.setCenterAlActionParams(action.target, params)
                }
            }, model)
        }
        BffActionType.SHOW_ALL_PINS -> {
            action.implementActions({
                model.setShowAllPins(action.target, true)
            }, model)
        }
        else -> {

        }
    }
}
