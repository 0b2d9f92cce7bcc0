/*
 * Handles expand requests for a dropdown by flipping the widget's expanded state.
 */
package io.appmaster.ui.component.v4

import android.util.Log
import io.appmaster.sdk.entity.form.BffFormWidget

internal class ExpandedChangeHandler(
    private val widget: BffFormWidget
): (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        Log.d("LOGS2", "MA: ExposedDropdownMenuBox:onExpandedChange")
        // The requested value is ignored, and the current state is inverted instead.
        widget.expanded.value = !widget.expanded.value
    }
}
