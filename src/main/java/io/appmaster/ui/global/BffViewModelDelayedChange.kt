/*
 * After waiting delay milliseconds, sends the widget's on_change value to the supervisor, then
 * cancels the debounce job stored under that key.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonElement

private suspend fun BffViewModel.sendDelayedChange(delay: Int, wrapper: BffWidgetWrapper, key: String, value: JsonElement) {
    delay(delay.toLong())
    sendActionToSupervisorFromWidget(wrapper, "on_change", key, value)
    debounceJobs[key]?.cancel()
}
