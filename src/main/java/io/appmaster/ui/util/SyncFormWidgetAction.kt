/*
 * Rewrites a form widget's state in the view model, keeping its current value and values but
 * adding a freshly computed validation error for the same key.
 */
package io.appmaster.ui.util

import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.state.TextFieldState

class SyncFormWidgetAction(
    private val viewModel: BffViewModel,
    private val widgetKey: String,
) : () -> Unit {
    override fun invoke() {
        val value = viewModel.getBffFormWidget(widgetKey).value.value
        val values = viewModel.getBffFormWidget(widgetKey).values
        val validationError = viewModel.validateInputByKey(widgetKey)
        viewModel.updateFormWidget(widgetKey, TextFieldState(value, values, validationError))
    }
}
