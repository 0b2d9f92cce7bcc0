/*
 * Waits delayMillis, then reports an on_change event for the widget to the view model, with bytes
 * as the params.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.serialization.json.JsonElement

internal suspend fun DelayedChangeAction(
    delayMillis: Int,
    model: BffViewModel,
    them: V4WidgetWrapper,
    key: String,
    bytes: JsonElement
) {
    delay(delayMillis.toLong())
    model.sendActionToSupervisorFromWidget(
        widget = them,
        event = "on_change",
        key = key,
        params = bytes
    )
    // Runs only after the event is sent, and cancels whatever job debounceJobs holds for this key.
    model.debounceJobs[key]?.cancel()
}
