/*
 * A no-argument callback that closes the widget's exposed dropdown by setting its shared expanded
 * state to false.
 */
package io.appmaster.ui.component.v4

import android.util.Log
import io.appmaster.sdk.entity.form.BffFormWidget

class DropdownDismissAction(private val widget: BffFormWidget) : () -> Unit {

    override fun invoke() {
        Log.d("LOGS2", "MA: ExposedDropdownMenu:onDismissRequest")
        widget.expanded.value = false
    }

}
