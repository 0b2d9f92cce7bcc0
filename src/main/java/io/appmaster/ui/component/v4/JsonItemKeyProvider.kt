/*
 * Builds a list item key by joining the item's index, a dash and the item's JSON text from the
 * view model's serializer, so index 2 yields "2-" followed by that text.
 */
package io.appmaster.ui.component.v4

import io.appmaster.ui.component.widget.V4RenderData

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

internal class JsonItemKeyProvider(private val renderData: V4RenderData) : (Int, JsonElement) -> String {
    override fun invoke(index: Int, item: JsonElement): String {
        return StringBuilder().append(index).append("-").append(renderData.viewModel.json.encodeToString(item)).toString()
    }
}
