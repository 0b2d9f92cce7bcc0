/*
 * Handles each text change of an input: it stores the new text for the widget, then asks the view
 * model for a debounced follow-up.
 */
package io.appmaster.ui.component.form

import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.state.TextFieldState

class TextFieldChangeHandler(private val input: BffInput, private val renderData: WidgetRenderData) {
    operator fun invoke(it: String) {
        renderData.viewModel.updateFormWidget(
            renderData.widgetKey,
            TextFieldState(
                value = it,
            )
        )
        // renderData.debounce takes precedence; input.debounce is used only when it is null.
        renderData.viewModel
            .onDebounceTextChanged(
                renderData.debounce ?: input.debounce, renderData.widgetWrapper,
                renderData.widgetKey,
            )
    }
}
