/*
 * Resets a form field when its dialog is dismissed without confirmation, so edits made in the
 * dialog do not linger in the form state.
 */
package io.appmaster.ui.util

import android.content.DialogInterface
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.state.TextFieldState

/**
 * Class for manually resetting textField in dialog
 */
class FormDismissListener(val confirmed: @ParameterName(name = "confirmed") Boolean, val viewModel: BffViewModel, val key: @ParameterName(name = "key") String) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // When confirmed is false, a fresh TextFieldState is built from the widget's current value
        // and values plus a new validation result for the key; when true, this listener writes
        // nothing.
        if (!this.confirmed) {
            viewModel.updateFormWidget(this.key, TextFieldState(value = viewModel.getBffFormWidget(this.key).value.value, values = viewModel.getBffFormWidget(this.key).values, validateMessage = viewModel.validateInputByKey(this.key)))
        }
    }
}
