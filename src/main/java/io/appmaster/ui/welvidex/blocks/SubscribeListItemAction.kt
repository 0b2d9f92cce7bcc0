/*
 * Runs the pre-subscribe hook for one list item and its index on the given widget.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.widget.BffWidget

import kotlinx.serialization.json.JsonElement

suspend fun subscribeListItemAction(
    listItem: JsonElement,
    widget: BffWidget,
    index: Int
) {
    onBeforeSubscribeListItem(listItem, widget, index)
}
