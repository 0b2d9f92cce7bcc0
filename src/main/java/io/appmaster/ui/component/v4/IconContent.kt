/*
 * Renders a widget's icon inside a box as a composable. It draws a Font Awesome icon rotated by
 * the icon's angle, with the icon's color and size and the render data's color tools.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import io.appmaster.sdk.entity.v4.widget.V4Icon
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData

class IconContent(
    val icon: V4Icon,
    val renderData: V4RenderData
) {
    @Composable
    operator fun invoke(
        it: BoxScope,
        composer: Composer,
        changed: Int
    ) {
        // The body runs unless the masked change flags equal 0x10 and the composer is skipping, in
        // which case skipToGroupEnd keeps the earlier output.
        if (changed and 0x00000051 != 0x00000010 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    488489668,
                    changed,
                    -1,
                    "io.appmaster.ui.component.v4.RenderIcon.<anonymous>.<anonymous>.<anonymous> (RenderV4Icon.kt:51)"
                )
            }
            when {
                // A blank name, including one of only spaces, draws nothing and leaves the box
                // empty, since the when has no other branch.
                icon.name.isNotBlank() -> {
                    FontAwesomeIconComponent(
                        modifier = Modifier.rotate(icon.rotate),
                        color = icon.color,
                        colorTools = renderData.colorTools,
                        size = icon.size,
                        name = icon.name)
                }
            }
            // traceEventEnd runs under the same check as traceEventStart, so each trace section
            // stays paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
