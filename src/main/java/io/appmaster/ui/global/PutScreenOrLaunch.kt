/*
 * Stores the action's screen wrapper in memory directly or, when it has none, starts a coroutine
 * on SDK.coroutineScope that loads the screen from the cache.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.screen.BffScreenActionWrapper
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.launch

internal suspend fun PutScreenOrLaunch(
    application: CoreApplication,
    screenId: String,
    model: BffViewModel,
    action: BffScreenActionWrapper
) {
    // The launched load is not awaited, so this function can return before the screen is in
    // memory.
    if (action.screenWrapper != null) {
        application.putInMemoryScreen(screenId, action.screenWrapper!!, false)
    } else SDK.coroutineScope.launch {
        LoadScreenIntoMemory(application, screenId, model)
    }
}
