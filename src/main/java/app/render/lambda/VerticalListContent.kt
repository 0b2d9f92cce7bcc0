/*
 * Builds the content of a vertical lazy list, with one lazy item for each JSON element in the
 * snapshot list. Each key is built by the inline function below using the view model's Json
 * encoder, while content type and item content are delegated to the VerticalItem* helpers.
 */
package app.render.lambda

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4List
import io.appmaster.ui.component.v4.VerticalItemContent
import io.appmaster.ui.component.v4.VerticalItemKey
import io.appmaster.ui.component.v4.VerticalItemType
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

internal class VerticalListContent(
    private val items: SnapshotStateList<JsonElement>,
    private val renderData: V4RenderData,
    private val model: BffModel,
    private val listWidget: V4List,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Item key: the index joined with the item's JSON text.
        val keyFunctionJsonElement: (index: Int, item: JsonElement) -> Any =
            { index: Int, item: JsonElement ->
                "$index-${renderData.viewModel.json.encodeToString(item)}"
            }

        // For example, index 2 with item {"a":1} gets the key 2-{"a":1}. The index prefix keeps
        // keys unique even for equal items, but a key changes whenever an item's content or
        // position changes.
        val items = items
        // The count is read once here, and the same list instance feeds the key, type and content
        // helpers.
        scope.items(
            count = items.size,
            key = VerticalItemKey(keyFunctionJsonElement, items),
            contentType = VerticalItemType(items),
            itemContent = VerticalItemContent(items, renderData, model, items, listWidget),
        )
    }
}
