/*
 * Confirms a multi-select enum dialog: it closes the dialog, then stores the typed text, the
 * selected values and a fresh validation message for the widget.
 */
package io.appmaster.ui.component.form

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.state.TextFieldState

class MultiSelectEnumConfirmAction(
    private val visibleState: MutableState<Boolean>,
    private val renderData: WidgetRenderData,
    private val selectedList: SnapshotStateList<String>,
    private val inputState: MutableState<String>,
) {
    operator fun invoke() {
        visibleState.value = false
        // validateInputByKey is evaluated as an argument, so it runs before updateFormWidget
        // stores these values; selectedList is passed as the live list, not a copy.
        renderData.viewModel.updateFormWidget(
            renderData.widgetKey,
            TextFieldState(
                value = inputState.value,
                values = selectedList,
                validateMessage = renderData.viewModel.validateInputByKey(renderData.widgetKey),
            )
        )
    }
}
