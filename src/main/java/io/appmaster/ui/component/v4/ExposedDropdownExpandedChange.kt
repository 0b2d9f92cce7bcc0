/*
 * Handles an exposed dropdown's expanded-change callback by logging and flipping the widget's
 * expanded state.
 */
package io.appmaster.ui.component.v4

import android.util.Log
import io.appmaster.sdk.entity.form.BffFormWidget

class ExposedDropdownExpandedChange(
    private val widget: BffFormWidget
) : (Boolean) -> Unit {
    /**
     * The Boolean argument is not read: each call inverts expanded.value, so two calls restore it.
     */
    override fun invoke(it: Boolean) {
        Log.d("LOGS2", "MA: ExposedDropdownMenuBox:onExpandedChange")
        widget.expanded.value = !widget.expanded.value
    }
}
