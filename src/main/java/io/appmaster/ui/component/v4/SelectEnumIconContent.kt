/*
 * Trailing icon for a select enum widget, drawn as a Font Awesome icon of size 18 in the select
 * font's color.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData

private class SelectEnumIconContent(
    private val widget: BffFormWidget,
    private val select: V4SelectEnum,
    private val data: V4RenderData
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        FontAwesomeIconComponent(
            iconName = if (widget.expanded.value) select.iconExpand else select.iconCollapse,
            size = 18,
            hexColor = select.getFont().color,
            colorTools = data.colorTools
        )
    }
}
