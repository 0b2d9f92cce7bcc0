package app.render.lambda

import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

/**
 * Key-producing lambda: builds an item key from the index and the item's JSON encoding.
 * Function2(Int, JsonElement) -> Any
 */
class JsonItemKeyFunction(
    private val renderData: V4RenderData,
) : Function2<Int, JsonElement, Any> {
    override fun invoke(index: Int, item: JsonElement): Any {
        // Index plus JSON text keeps keys distinct for equal items, e.g. 2-{"a":1}.
        return "$index-" + renderData.viewModel.json.encodeToString(item)
    }
}
