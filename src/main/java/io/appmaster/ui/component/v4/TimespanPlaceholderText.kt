/*
 * Shows the literal text "0" on one line as a placeholder for a timespan widget. The text uses the
 * timespan's font with its placeholder color and ends with an ellipsis if it overflows.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

import io.appmaster.sdk.entity.v4.widget.V4Timespan
import io.appmaster.ui.component.widget.V4RenderData

class TimespanPlaceholderText(
    private val timespan: V4Timespan,
    private val renderData: V4RenderData
) {

    @Composable
    operator fun invoke() {
        Text(
            "0",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = timespan.getFont().textStyle(
                renderData.colorTools,
                timespan.placeholderColor,
            )
        )
    }

}
