/*
 * Draws a geo picker's localized placeholder as a single line of text inside a composable group,
 * wrapped in trace events while tracing is on.
 */
package io.appmaster.ui.component.form

import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.style.TextOverflow
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.ui.app.localize
import io.appmaster.ui.util.composeWith

internal class GeoPickerPlaceholderText(private val geoPicker: BffGeoPicker) :
    (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, intValue: Int) {
        // Redraws unless the flags masked with 11 equal 2 while the composer is skipping; in that
        // case the else branch skips the whole group.
        if (intValue and 11 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1396728037,
                    intValue,
                    -1,
                    "io.appmaster.ui.component.form.RenderGeoPicker.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RenderGeoPicker.kt:102)"
                )
            }
            // Shows one line only, and longer localized placeholders end with an ellipsis. The text
            // is composed through a composable lambda invoked with this composer, as invoke is plain.
            composeWith(composer) {
                Text(
                    text = geoPicker.placeholder.localize(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Closes the trace section opened above when tracing is on.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping leaves the previously composed placeholder in place instead of drawing it
            // again.
            composer.skipToGroupEnd()
        }
    }

}
