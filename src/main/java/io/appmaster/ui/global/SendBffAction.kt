/*
 * Forwards the action to the view model's event bus for handling.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.trigger.BffAction

suspend fun BffViewModel.sendBffAction(action: BffAction) {
    eventBus.sendAction(action)
}
