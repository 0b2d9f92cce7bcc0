/*
 * Closes the multi-select dialog, then stores the current selection for the widget with an empty
 * validation message.
 */
package io.appmaster.ui.component.form

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.state.TextFieldState

class ClearMultiSelectAction(
    private val visibleState: MutableState<Boolean>,
    private val renderData: WidgetRenderData,
    private val selectedList: SnapshotStateList<String>,
) {
    operator fun invoke() {
        visibleState.value = false
        // toMutableList hands the view model a snapshot copy, so later edits to selectedList do
        // not reach the stored state.
        renderData.viewModel.updateFormWidget(
            renderData.widgetKey,
            TextFieldState(
                values = selectedList.toMutableList(),
                validateMessage = "",
            )
        )
    }
}
