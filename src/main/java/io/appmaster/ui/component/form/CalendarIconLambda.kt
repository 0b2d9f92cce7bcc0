/*
 * Draws the calendar icon inside a row: invoked as a RowScope extension, it renders a size-18 Font
 * Awesome calendar-day glyph in fixed grey, passed through the widget's colorTools.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData

class CalendarIconLambda(private val renderData: WidgetRenderData) {
    @Composable operator fun RowScope.invoke() {
        FontAwesomeIconComponent(
            name = "fa-regular fa-calendar-day",
            size = 18,
            hexColor = "#B8B8B8",
            colorTools = renderData.colorTools,
        )
    }
}
