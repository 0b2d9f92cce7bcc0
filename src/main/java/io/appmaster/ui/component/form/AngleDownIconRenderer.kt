package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.composeWith

internal class AngleDownIconRenderer(
    private val widgetData: WidgetRenderData
) : (RowScope, Composer?, Int) -> Unit {
    override fun invoke(rowScope: RowScope, composer: Composer?, intValue: Int) {
        // Draws the icon unless the flags allow skipping and the composer is skipping. Drawing
        // needs the composer too.
        if (intValue and 81 != 16 || !composer!!.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    428286654,
                    intValue,
                    -1,
                    "io.appmaster.ui.component.form.RenderSelectModal.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RenderSelectModal.kt:145)"
                )
            }
            // A fixed grey angle-down icon of size 18, with its color resolved through the
            // widget's color tools, composed through a composable lambda invoked with this composer,
            // as invoke is plain.
            composeWith(composer!!) {
                FontAwesomeIconComponent(
                    "fa-regular fa-angle-down",
                    size = 18,
                    color = "#777777",
                    colorTools = widgetData.colorTools
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
