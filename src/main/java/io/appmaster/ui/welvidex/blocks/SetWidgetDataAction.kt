/*
 * Writes data into a widget list slot, runs the item subscription on an SDK dispatcher, then
 * touches the widget's timestamp.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.widget.BffWidget
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement

suspend fun SetWidgetDataAction(
    data: JsonElement,
    widget: BffWidget,
    index: Int,
) {
    // An index of -1 leaves everything unchanged.
    if (index == -1) return

    widget.widgetData[index] = data
    withContext(SDK.newDispatcher()) {
        subscribeListItemAction(data, widget, index)
    }

    widget.updateCurrentTime()
}
