/*
 * When a dialog is dismissed and shouldUpdate is false, reads the widget's stored date-time value
 * by key and passes it back through updateFormWidget; when shouldUpdate is true it does nothing.
 */
package io.appmaster.ui.util

import android.content.DialogInterface
import io.appmaster.ui.global.BffViewModel

class FormWidgetDismissListener(val shouldUpdate: Boolean, val viewModel: BffViewModel, val key: String) : DialogInterface.OnDismissListener {
  override fun onDismiss(dialog: DialogInterface?) {
    if (!shouldUpdate) {
      //reset the value if not updated
      viewModel.updateFormWidget(inputKey = key, dateTimeValue = viewModel.getBffFormWidget(key).dateTimeValue.value)
    }
  }
}
