/*
 * Builds a per-item string from a list position and a JSON element, using the view model's Json
 * encoder.
 */
package io.appmaster.ui.component.v4

import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

/**
 * 把列表项格式化为 "序号-JSON" 形式的字符串。
 */
internal class JsonItemFormatter(private val renderData: V4RenderData) {
    operator fun invoke(index: Int, item: JsonElement): String {
        val json = renderData.viewModel.json
        // For index 3, the result starts with "3-" followed by the encoded item.
        return "$index-${json.encodeToString(item)}"
    }
}
