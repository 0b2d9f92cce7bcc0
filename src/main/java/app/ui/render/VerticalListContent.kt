/*
 * Content builder for a vertical lazy list. When invoked on a LazyListScope, it registers one item
 * per JSON element in the shared snapshot list and hands that same list to the key, content-type
 * and item-content helpers.
 */
package app.ui.render

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffList
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.VerticalContentTypes
import io.appmaster.ui.component.widget.VerticalItemContent
import io.appmaster.ui.component.widget.VerticalItemKeys
import kotlinx.serialization.json.JsonElement

class VerticalListContent(
    val items: SnapshotStateList<JsonElement>,
    val renderData: WidgetRenderData,
    val bffList: BffList,
    val bffModel: BffModel
) :
    Function1<
            LazyListScope,
            Unit
            > {

    override fun invoke(
        scope: LazyListScope
    ) {
        // count is read from items.size when this runs, so the lazy list asks the helpers for
        // indices from 0 up to that size. Keys are built with VerticalListItemKey, which puts the
        // index first so keys stay distinct even when two items are equal.
        scope.items(
            count = items.size,
            key = VerticalItemKeys(VerticalListItemKey(renderData), items),
            contentType = VerticalContentTypes(items),
            itemContent = VerticalItemContent(
                items,
                bffList,
                renderData,
                bffModel,
                items
            )
        )
    }
}
