/*
 * Builds a lazy-list key by joining a row's index, a dash and the item encoded with the view
 * model's Json. Index 3 and {"id":7} give 3-{"id":7} when the output is compact.
 */
package app.ui.render

import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.json.JsonElement

class HorizontalListItemKey(val renderData: WidgetRenderData) :
    Function2<Int, JsonElement, Any> {
    override fun invoke(index: Int, item: JsonElement): Any {
        val builder = StringBuilder().append(index).append('-')
        val json = renderData.viewModel.json
        return builder.append(json.encodeToString(JsonElement.serializer(), item)).toString()
    }
}
