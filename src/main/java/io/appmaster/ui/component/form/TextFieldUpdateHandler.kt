/*
 * Closes the modal and writes the text, the item list and the result of validating the widget key
 * into the form widget's state.
 */
package io.appmaster.ui.component.form

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.state.TextFieldState

class TextFieldUpdateHandler(
    private val modalOpenState: MutableState<Boolean>,
    private val widgetData: WidgetRenderData,
    private val items: SnapshotStateList<String>,
    private val textState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        modalOpenState.value = false
        // Validation runs while the new state is built, so it reflects the view model before this
        // state is stored.
        widgetData.viewModel.updateFormWidget(
            widgetData.widgetKey,
            TextFieldState(
                textState.value,
                items,
                widgetData.viewModel.validateInputByKey(widgetData.widgetKey)
            )
        )
    }
}
