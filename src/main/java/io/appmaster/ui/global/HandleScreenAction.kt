/*
 * Applies screen-level actions only when the target equals this view model's screen key; actions
 * for other screens are ignored.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType

fun handleScreenAction(
    action: BffAction,
    model: BffViewModel
) {
    if (action.target == model.screenKey) {
        when(action.action) {
            BffActionType.CLOSE -> model.setOnBackPressed(true)
            BffActionType.ON_RESUME -> model.onResume(true)
            BffActionType.ON_SUSPEND -> model.onSuspended()
            // Refresh and reload share one path: loadData with false and the action passed as
            // data.
            BffActionType.REFRESH_DATA, BffActionType.RELOAD -> model.loadData(false, data = action)
            BffActionType.UPDATE_WIDGETS -> {
                (model.bffScreen.state.value as? ScreenState.Ready<*>)?.let {
                    val state = it.data as BffBaseScreen?
                    state?.let {
                        model.updateScreenAndMergeWidgets(action.targetType, it)
                    }
                }
            }
            else -> {}
        }
    }
}
