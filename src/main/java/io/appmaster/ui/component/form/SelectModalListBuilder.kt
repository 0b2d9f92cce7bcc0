/*
 * Fills a lazy list with one multi-select row per entry of the observable options list. Every row
 * shares the same selectedValue state, color tools, option style and JSON instance.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.widget.BffSelect
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.json.JsonElement

internal class SelectModalListBuilder(
    private val options: SnapshotStateList<JsonElement>,
    private val renderData: WidgetRenderData,
    private val select: BffSelect,
    private val selectedValue: MutableState<JsonElement?>
) {
    operator fun invoke(scope: LazyListScope) {
        // Because options is a SnapshotStateList, adding or removing entries updates the rendered
        // rows.
        scope.items(options) { option ->
            RenderMultiSelectItem(option, selectedValue, renderData.colorTools, select.optionsStyle, renderData.viewModel.json)
        }
    }
}
