/*
 * Waits for the action's own delay, then hands the action to the view model method that matches
 * its action type.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import kotlinx.coroutines.delay

internal suspend fun handleActionDelayed(
    it: BffAction,
    model: BffViewModel
) {
    // A zero or negative delay returns at once, so the action runs without waiting.
    delay(it.delay)
    // Action types other than the six listed here do nothing once the wait ends.
    when (it.action) {
        BffActionType.HIDE -> model.hideWidget(it)
        BffActionType.SHOW -> model.showWidget(it)
        BffActionType.SET_PROPERTY -> model.handleSetWidgetProperty(it)
        BffActionType.UPDATE_WIDGET -> model.handleUpdateWidget(it)
        BffActionType.WIDGET_RESET_STATE -> model.handleWidgetResetState(it)
        BffActionType.LOAD_IMAGE_BY_URL -> model.loadImageByUrl(it)
        else -> {}
    }
}
