/*
 * Closes the select-relation dropdown by clearing the widget's expanded flag.
 */
package io.appmaster.ui.component.v4

import android.util.Log
import io.appmaster.sdk.entity.form.BffFormWidget

/** Dismiss handler that closes the select-relation dropdown. */
internal class SelectRelationDismissAction(
    private val widget: BffFormWidget
) : () -> Unit {

    override fun invoke() {
        // Logs before clearing the flag, so each dismissal appears in the debug log.
        Log.d("LOGS2", "MA:RenderV4SelectRelation ExposedDropdownMenu:onDismissRequest")
        widget.expanded.value = false
    }
}
