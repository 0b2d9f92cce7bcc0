/*
 * Draws a fixed grey circle-x icon at size 18 inside a row. The row scope fits the slot type but
 * is not used, and only the color tools come from the render data.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData

internal class ClearIconContent(
    private val renderData: V4RenderData
): @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        FontAwesomeIconComponent(
            icon = "fa-solid fa-circle-xmark",
            size = 18,
            color = "#B8B8B8",
            colorTools = renderData.colorTools
        )
    }
}
