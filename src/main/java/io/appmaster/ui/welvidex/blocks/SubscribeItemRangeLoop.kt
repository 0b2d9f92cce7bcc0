/*
 * Runs the pre-subscribe hook on the list items from index offset up to before minus two,
 * inclusive.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.widget.BffWidget

import kotlinx.serialization.json.JsonElement

suspend fun subscribeItemRangeLoop(
    before: Int,
    offset: Int,
    list: List<JsonElement>,
    widget: BffWidget
) {

    // Example: before 5 and offset 1 give three passes, indices 1 to 3; if before is at most
    // offset+1, nothing runs.
    for (i in 0 until before - (offset + 1)) {
        val index = i + offset
        onBeforeSubscribeListItem(list[index], widget, index)
    }
}
