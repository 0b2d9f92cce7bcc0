/*
 * Builds list row keys by joining the row index to the element's JSON text, encoded with the view
 * model's Json.
 */
package io.appmaster.ui.component.widget

import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

class CheckBoxListItemKey(
    private val renderData: WidgetRenderData,
) : (Int, JsonElement) -> String{

    override fun invoke(index: Int, jsonElement: JsonElement): String {
        val format = renderData.viewModel.json
        // The index prefix keeps keys distinct when two rows hold equal JSON.
        return "$index-${format.encodeToString(jsonElement)}"
    }
}
