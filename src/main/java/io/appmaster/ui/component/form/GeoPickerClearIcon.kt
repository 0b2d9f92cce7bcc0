/*
 * Draws the clear icon as a Font Awesome glyph at size 18 in a fixed gray, with colors resolved
 * through the widget's color tools.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData

/** X icon inside the geo picker's clear text button. */
internal class GeoPickerClearIcon(private val renderData: WidgetRenderData) {
    /**
     * The RowScope receiver means this can only be invoked inside a Row content lambda.
     */
    @Composable
    operator fun RowScope.invoke() {
        FontAwesomeIconComponent(
            name = "fa-solid fa-circle-xmark",
            fontSize = 18,
            color = "#B8B8B8",
            colorTools = renderData.colorTools
        )
    }
}
