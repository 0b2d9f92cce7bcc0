/*
 * Flips the widget's expanded flag each time the dropdown menu asks to be dismissed.
 */
package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.widget.BffWidget

class DropdownMenuDismissAction(private val widget: BffWidget) : () -> Unit {
    override fun invoke() {
        widget.expanded.value = ! widget.expanded.value
    }
}
