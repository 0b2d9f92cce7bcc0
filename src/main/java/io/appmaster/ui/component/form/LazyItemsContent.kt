/*
 * Fills a lazy list with one row for each element of list; MultiSelectItemContent draws each row
 * from the shared list and selectedList.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.widget.BffMultiSelect
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.json.JsonElement

class LazyItemsContent(
    private val list: SnapshotStateList<JsonElement>,
    private val renderData: WidgetRenderData,
    private val multiSelect: BffMultiSelect,
    private val selectedList: SnapshotStateList<JsonElement>,
) {
    operator fun invoke(listScope: LazyListScope) {
        // A null key makes rows keyed by position, so removing an element shifts the identity of
        // every row after it.
        listScope.items(
            count = list.size,
            key = null,
            contentType = { null },
            itemContent = MultiSelectItemContent(
                list = list,
                renderData = renderData,
                multiSelect = multiSelect,
                selectedList = selectedList
            )
        )
    }
}
