/*
 * Handles a switch change. The checked flag is stored as the text "true" or "false" in the form
 * state under the widget key, and then debounced change handling starts.
 */
package io.appmaster.ui.component.form

import io.appmaster.sdk.entity.widget.BffSwitch
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.state.TextFieldState

class SwitchToggleHandler(private val renderData: WidgetRenderData, private val switchWidget: BffSwitch) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        renderData.viewModel.updateFormWidget(renderData.widgetKey, TextFieldState(checked.toString()))
        // The render data's debounce is used when it is non-null; otherwise the switch's own
        // debounce applies.
        renderData.viewModel.onDebounceTextChanged(renderData.debounce
                ?: switchWidget.debounce, renderData.widgetWrapper, renderData.widgetWrapper.key)
    }
}
