/*
 * Adds one lazy-list item per JSON element of a radio list, each drawn by a RadioListItemRenderer
 * built from the shared widget data. Since the source is a SnapshotStateList, adding or removing
 * elements updates the list.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffRadioList
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.json.JsonElement

class RadioListItems(
    val items: SnapshotStateList<JsonElement>,
    val model: BffModel,
    val radioList: BffRadioList,
    val widget: BffWidget,
    val data: WidgetRenderData
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // RadioItemKey combines the index with the element's encoded JSON. Equal elements at
        // different positions therefore still get distinct keys: index 2 gives a key of "2-"
        // followed by the JSON.
        scope.itemsIndexed(
            items = items,
            key = RadioItemKey(data),
            itemContent = { index, item -> RadioListItemRenderer(data, model, radioList, widget)(index, item) },
        )
    }
}
