/*
 * Replaces the first widget data entry whose id matches, runs the pre-subscribe hook for it on a
 * new SDK dispatcher, then refreshes the widget timestamp.
 */
package io.appmaster.ui.welvidex.blocks


import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.app.getValue

import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

suspend fun updateListItemById(
    widget: BffWidget,
    listItem: JsonElement,
    listItemId: String?
) {
    // jsonObject throws for an entry that is not a JSON object; a null listItemId matches the
    // first entry with no id key.
    val index = widget.widgetData.indexOfFirst { child ->
        child.jsonObject["id"]?.getValue() == listItemId
    }

    // With no match, the data, hook and timestamp are left untouched.
    if (index != -1) {
        widget.widgetData[index] = listItem

        // The call suspends until the hook finishes, so the timestamp updates only afterwards.
        withContext(SDK.newDispatcher()) {
            onBeforeSubscribeListItem(listItem, widget, index)
        }

        widget.updateCurrentTime()
    }
}
