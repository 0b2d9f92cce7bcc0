/*
 * Submits the text field. Only non-null, non-blank text is stored in the form widget, with an
 * empty validation message, and the loading flag is then cleared; otherwise nothing changes.
 */
package io.appmaster.ui.component.form

import androidx.compose.runtime.MutableState
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.state.TextFieldState

class TextFieldSubmitHandler(
    private val textState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val widgetData: WidgetRenderData
) : () -> Unit {
    override fun invoke() {
        textState.value?.let {
            if (it.isNotBlank()) {
                widgetData.viewModel.updateFormWidget(
                    widgetData.widgetKey,
                    TextFieldState(value = textState.value, validateMessage = "")
                )
                loadingState.value = false
            }
        }
    }
}
