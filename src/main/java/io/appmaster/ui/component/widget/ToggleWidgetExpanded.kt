/*
 * Inverts the widget's expanded flag when invoked, sending no action and storing nothing.
 */
package io.appmaster.ui.component.widget

import io.appmaster.sdk.entity.widget.BffWidget

class ToggleWidgetExpanded(private val widget: BffWidget) : () -> Unit {
    override fun invoke() {
        widget.expanded.value = widget.expanded.value.not()
    }
}
