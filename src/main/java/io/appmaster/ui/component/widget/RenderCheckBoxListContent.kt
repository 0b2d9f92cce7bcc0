/*
 * Fills a LazyColumn with one checkbox entry per element of items, each drawn through
 * CheckBoxListItemContent with the list's shared context.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffCheckboxList
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.json.JsonElement

internal class RenderCheckBoxListContent(
    private val items: SnapshotStateList<JsonElement>,
    private val renderData: WidgetRenderData,
    private val model: BffModel,
    private val checkboxList: BffCheckboxList,
    private val widget: BffWidget,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // itemsIndexed passes each element's index and JSON value to both the key function and the
        // content. Keys from CheckBoxListItemKey let the lazy list keep per-item state when
        // entries move.
        scope.itemsIndexed(
            items = items,
            key = CheckBoxListItemKey(renderData),
        ) { i, e ->
            CheckBoxListItemContent(renderData, model, checkboxList, widget)(i, e)
        }
    }
}
