/*
 * Builds the box content for a checkbox list. It draws the supplied list content first. For a
 * double border style it then overlays a Spacer the size of the box, inset by 1 dp, carrying a
 * second border from the list's border width, color and radius.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffCheckboxList
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.bffBorder

class RenderCheckBoxListBoxContent(
    private val renderListBoxContent: @Composable () -> Unit,
    private val checkBoxList: BffCheckboxList,
    private val renderData: WidgetRenderData,
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(boxScope: BoxScope) {
        // This is drawn first so that the border Spacer below is layered on top of the list.
        renderListBoxContent()

        if (BffBorderStyle.isDoubleBorder(checkBoxList.border.style)) {
            // matchParentSize needs the BoxScope, hence with(boxScope). It takes the box's size
            // without changing how the box is measured. PRIMARY is passed as the fallback color.
            Spacer(
                with(boxScope) { Modifier.matchParentSize() }
                    .padding(1.dp)
                    .bffBorder(
                        checkBoxList.border.width,
                        checkBoxList.border.color,
                        ColorTools.FallbackColor.PRIMARY,
                        renderData.colorTools,
                        checkBoxList.border.radius
                    )
            )
        }
    }
}
