/*
 * Works like the button wrapper but passes an enabled flag instead of a BffButton, so it calls the
 * ButtonContent variant that takes a Boolean.
 */
package app.ui.render

import androidx.compose.runtime.Composable
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.ButtonContent

class RenderDropdownButtonContentWrapper(
    val renderData: WidgetRenderData,
    val widget: BffWidget,
    val colorTools: ColorTools,
    val enabled: Boolean
) {

    @Composable
    operator fun invoke() {
        ButtonContent(renderData, widget, colorTools, enabled)
    }

}
