/*
 * Routes an app-level action to the matching view-model call by its type: resume passes true,
 * reload passes true to loadData, and any other type does nothing.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType

suspend fun handleAppScreenAction(
    action: BffAction,
    model: BffViewModel
) {
    when(action.action) {
        BffActionType.ON_RESUME -> model.onResume(true)
        BffActionType.ON_SUSPEND -> model.onSuspended()
        BffActionType.APP_RELOAD_DATA -> model.loadData(true)
        BffActionType.APP_LOCALE_CHANGED -> {
            model.setReadyScreenState()
        }
        else -> {}
    }
}
