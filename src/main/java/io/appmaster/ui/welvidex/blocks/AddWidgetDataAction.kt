/*
 * Adds a batch of JSON items to the start or end of a widget's data list, then refreshes its
 * timestamp.
 */
package io.appmaster.ui.welvidex.blocks


import io.appmaster.sdk.entity.widget.BffWidget

import kotlinx.serialization.json.JsonElement

suspend fun addWidgetDataAction(items: List<JsonElement>, widget: BffWidget, addToStart: Boolean) {
    widget.run {
        if (addToStart) {
            // Inserting at index 0 puts the whole batch ahead of existing entries and keeps the
            // batch's own order.
            widgetData.addAll(0, items)
        } else {
            widgetData.addAll(items)
        }
        updateCurrentTime()
    }
}
