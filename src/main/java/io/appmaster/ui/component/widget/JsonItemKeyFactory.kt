package io.appmaster.ui.component.widget

import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.json.JsonElement

/**
 * Key of a grid item: its index and its JSON text, serialized with the
 * view model's `json`.
 */
internal class JsonItemKeyFactory(
    private val renderData: WidgetRenderData,
) {
    operator fun invoke(index: Int, element: JsonElement): Any {
        return "$index-" + renderData.viewModel.json.encodeToString(
            JsonElement.serializer(),
            element,
        )
    }
}
