/*
 * Fills the application's in-memory screen store from the view model's screen interactor cache
 * when no entry exists for screenId.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.screen.BffScreenActionWrapper
import io.appmaster.ui.core.CoreApplication

internal suspend fun LoadScreenIntoMemory(
    application: CoreApplication,
    screenId: String,
    it: BffViewModel
) {
    // Returns early when a screen is already held, so an existing entry is never replaced.
    if (application.inMemoryScreenNotNull(screenId)) return
    val any = it.screenInteractor.getScreenCache(screenId)
    (any as BffScreenActionWrapper).screenWrapper?.let {
        application.putInMemoryScreen(screenId, it, false)
    }
}
