/*
 * Closes a dropdown when it is dismissed: it logs at debug level, then sets the widget's expanded
 * flag to false.
 */
package io.appmaster.ui.component.v4

import android.util.Log
import io.appmaster.sdk.entity.form.BffFormWidget

class DropdownDismissHandler(private val widget: BffFormWidget) : () -> Unit {
    override fun invoke() {
        Log.d("LOGS2", "MA: ExposedDropdownMenu:onDismissRequest")
        widget.expanded.value = false
    }
}
