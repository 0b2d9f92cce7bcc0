/*
 * Calls onBeforeSubscribeListItem for each item from offset through before-2, passing the item's
 * own list index.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.widget.BffWidget

import kotlinx.serialization.json.JsonElement

suspend fun subscribeItemsFromIndex(
    before: Int,
    offset: Int,
    list: List<JsonElement>,
    widget: BffWidget
) {

    // With before 4 and offset 0, the indices are 0 to 2, so the list needs at least before-1
    // entries.
    for (i in 0 until before - (offset + 1)) {
        val index = i + offset
        onBeforeSubscribeListItem(list[index], widget, index)
    }
}
