/*
 * Draws the location pin as a Font Awesome glyph at size 18 in the same fixed gray as the clear
 * icon, with colors resolved through the widget's color tools.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData

/** Location pin icon inside the geo picker's text button. */
internal class GeoPickerLocationIcon(private val renderData: WidgetRenderData) {
    @Composable
    operator fun RowScope.invoke() {
        FontAwesomeIconComponent(
            name = "fa-solid fa-location-dot",
            fontSize = 18,
            color = "#B8B8B8",
            colorTools = renderData.colorTools
        )
    }
}
