/*
 * Draws an 18-size Font Awesome icon for a select-enum widget. It uses iconExpand while the
 * widget's expanded value is true and iconCollapse otherwise, and colors the icon with the
 * widget's font color through the shared color tools.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData

class SelectEnumIconContent2(
    private val widget: BffFormWidget,
    private val selectEnum: V4SelectEnum,
    private val renderData: V4RenderData
) {

    @Composable
    operator fun invoke() {
        FontAwesomeIconComponent(
            if (widget.expanded.value) selectEnum.iconExpand else selectEnum.iconCollapse,
            size = 18,
            hexColor = selectEnum.getFont().color,
            colorTools = renderData.colorTools
        )
    }

}
