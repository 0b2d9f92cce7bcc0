/*
 * Returns a toggle callback that saves the checked flag as "true" or "false" text in form state,
 * then runs debounced change handling.
 */
package io.appmaster.ui.component.form

import io.appmaster.sdk.entity.widget.BffCheckbox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.state.TextFieldState

fun CheckboxChangeHandler(renderData: WidgetRenderData, checkbox: BffCheckbox): (Boolean) -> Unit {
  return { checked: Boolean ->
    renderData.viewModel.updateFormWidget(inputKey=renderData.widgetKey, newTextFieldState=
  	  TextFieldState(value=checked.toString())
    )
    // The render-level debounce takes priority over the checkbox's own.
    renderData.viewModel.onDebounceTextChanged(debounce= renderData.debounce ?: checkbox.debounce,widget=renderData.widgetWrapper, widgetKey=renderData.widgetWrapper.key)
  }
}
