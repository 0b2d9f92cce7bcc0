/*
 * Flips the widget's expanded flag on each expand-change callback, ignoring the requested value.
 */
package io.appmaster.ui.component.v4

import android.util.Log
import io.appmaster.sdk.entity.form.BffFormWidget

class ToggleDropdownExpanded(
    private val widget: BffFormWidget,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        Log.d("LOGS2", "MA: ExposedDropdownMenuBox:onExpandedChange")
        widget.expanded.value = !widget.expanded.value
    }
}
