package io.appmaster.ui.component.widget

import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

// Builds a list key from the item index and its serialized JSON
class RadioItemKey(
    val data: WidgetRenderData
) : (Int, JsonElement) -> Any {
    /**
     * The index prefix keeps keys unique when two items serialize to the same JSON.
     */
    override fun invoke(index: Int, item: JsonElement): Any = "$index-${
        data.viewModel.json.encodeToString(item)
    }"
}
