/*
 * Draws a select widget's expand or collapse icon, chosen by the widget's expanded state, at a
 * fixed size of 18 in the select's font color.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData

class SelectExpandIcon(private val widget: BffFormWidget, private val select: V4Select, private val renderData: V4RenderData) {
    @Composable
    operator fun invoke() {
        // Reading the state by delegation subscribes this composable, so toggling expanded redraws
        // the icon.
        val expanded by widget.expanded
        FontAwesomeIconComponent(
            iconName = if (expanded) select.iconExpand else select.iconCollapse,
            size = 18,
            hexColor = select.getFont().color,
            colorTools = renderData.colorTools
        )
    }
}
