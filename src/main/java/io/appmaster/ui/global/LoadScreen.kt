/*
 * Makes the event's screen the current model, caches it in memory under source and marks the
 * screen ready.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.screen.BffScreenActionWrapper
import io.appmaster.ui.core.CoreApplication

suspend fun BffViewModel.loadScreen(
    event: BffScreenActionWrapper,
    globalData: CoreApplication,
    source: String,
    onErrorCallback: (String) -> Unit
) {
    // Throws if the event carries no screen.
    model = event.screenWrapper!!
    globalData.putInMemoryScreen(source, model!!)
    setReadyScreenState()
    onErrorCallback(model!!.screenType)
}
