/*
 * Draws the clear icon inside a row: a size-18 Font Awesome circle-xmark glyph in fixed grey,
 * passed through the widget's colorTools, for use as a clear control.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData

class ClearIconLambda(private val renderData: WidgetRenderData) {
    @Composable operator fun RowScope.invoke() {
        FontAwesomeIconComponent(
            name = "fa-solid fa-circle-xmark",
            size = 18,
            hexColor = "#B8B8B8",
            colorTools = renderData.colorTools,
        )
    }
}
