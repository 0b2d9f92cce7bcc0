/*
 * Draws the thumb of a switch as a composable. It shows the Font Awesome icon named by the
 * unchecked thumb icon, at size 18, in the unchecked icon color resolved through the render data's
 * color tools.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.appmaster.sdk.entity.v4.widget.V4Switch
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor

class SwitchThumbContent(
    val switchWidget: V4Switch,
    val renderData: V4RenderData
) {
    @Composable
    operator fun invoke(composer: Composer, changed: Int) {
        // Rendering is skipped only when the masked change flags equal 2 and the composer is
        // skipping.
        if (changed and 0x0000000b != 0x00000002 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1869100419,
                    changed,
                    -1,
                    "io.appmaster.ui.component.v4.RenderSwitch.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (RenderSwitch.kt:163)"
                )
            }
            val uncheckedIcon = switchWidget.uncheckedThumbIcon
            FontAwesomeIconComponent(
                name = uncheckedIcon,
                color = renderData.colorTools.getComposeColor(switchWidget.uncheckedIconColor),
                size = 18)
            // traceEventEnd runs under the same check as traceEventStart, keeping each trace
            // section paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
