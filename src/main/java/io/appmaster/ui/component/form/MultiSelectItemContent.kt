package io.appmaster.ui.component.form

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.widget.BffMultiSelect
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

/**
 * One option row of a lazily listed multi-select, as in RenderMultiSelectList: a tap toggles the
 * option in selectedList and sends the whole selection as on_change.
 */
internal fun MultiSelectItemContent(
    list: SnapshotStateList<JsonElement>,
    renderData: WidgetRenderData,
    multiSelect: BffMultiSelect,
    selectedList: SnapshotStateList<JsonElement>,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val option = list[index]
    val json = renderData.viewModel.json
    RenderMultiSelectItem(option, selectedList, renderData.colorTools, multiSelect.optionsStyle, json) {
        if (selectedList.contains(option)) {
            selectedList.remove(option)
        } else {
            selectedList.add(option)
        }
        renderData.sendEvent("on_change", json.encodeToString<List<JsonElement?>>(selectedList.toList()))
    }
}
