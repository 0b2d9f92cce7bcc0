/*
 * Builds the option rows of a multi-select enum dialog. Invoked with a LazyListScope, it adds one
 * item per option in optionsState. Each row is drawn by renderMultiSelectModalItem with the shared
 * selectedValues, the widget's colorTools and the options style.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.BffEnum
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.ui.component.WidgetRenderData

class MultiSelectEnumItemsBuilder(
    private val optionsState: MutableState<List<BffEnum>>,
    private val selectedValues: SnapshotStateList<String>,
    private val renderData: WidgetRenderData,
    private val multiSelect: BffMultiSelectEnum,
) {
    operator fun invoke(listScope: LazyListScope) {
        // Reading optionsState once means the row count and the list each row indexes come from
        // the same snapshot, so an index stays in range even if optionsState is replaced later.
        val stateList = optionsState.value
        // With a null key, rows are keyed by position: for options [A, B, C], row 1 renders B.
        listScope.items(
            count = stateList.size,
            key = null,
            contentType = { null },
            itemContent = MultiSelectEnumItemContent(
                optionsList = stateList,
                selectedValues = selectedValues,
                renderData = renderData,
                multiSelect = multiSelect,
            )
        )
    }
}

/**
 * The row of option index in the multi-select modal's list; a tap toggles its value in
 * selectedValues.
 */
internal fun MultiSelectEnumItemContent(
    optionsList: List<BffEnum>,
    selectedValues: SnapshotStateList<String>,
    renderData: WidgetRenderData,
    multiSelect: BffMultiSelectEnum,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    renderMultiSelectModalItem(optionsList[index], selectedValues, renderData.colorTools, multiSelect.optionsStyle)
}
