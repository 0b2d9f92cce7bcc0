package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Sends the widget's trigger to the supervisor with its arguments as one JSON object, the sender
 * being the widget's BPS key.
 */
fun BffViewModel.triggerSupervisorAction(
    widget: V4WidgetWrapper,
    bps: String?,
    trigger: String,
    actionArgs: Map<String, JsonElement>
) = sendActionToSupervisorFromWidget(widget, trigger, bps, JsonObject(actionArgs))
