package io.appmaster.ui.core

import io.appmaster.sdk.entity.trigger.BffAction

suspend fun ActionRunner(action: BffAction) {
    // The action is read, but no case is handled.
    when (action.action) {
        else -> {}
    }
}
