/*
 * Builds the content of a horizontal lazy list, with one lazy item for each JSON element in the
 * snapshot list. Keys, content types and item content are delegated to the HorizontalItem*
 * helpers, and keys are derived through a JsonItemKeyFunction built from renderData.
 */
package app.render.lambda

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4List
import io.appmaster.ui.component.v4.HorizontalItemContent
import io.appmaster.ui.component.v4.HorizontalItemKey
import io.appmaster.ui.component.v4.HorizontalItemType
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

internal class HorizontalListContent(
    private val items: SnapshotStateList<JsonElement>,
    private val renderData: V4RenderData,
    private val model: BffModel,
    private val listWidget: V4List,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val keyFunctionJsonElement = JsonItemKeyFunction(renderData)
        val items = items
        // The item count is taken from the list when this builder runs. The same list instance is
        // handed to the key, type and content helpers, and is passed twice to
        // HorizontalItemContent.
        scope.items(
            count = items.size,
            key = HorizontalItemKey(keyFunctionJsonElement, items),
            contentType = HorizontalItemType(items),
            itemContent = HorizontalItemContent(items, renderData, model, items, listWidget),
        )
    }
}
