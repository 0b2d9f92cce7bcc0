/*
 * Shows a size-20 check icon when the option is selected and draws nothing otherwise, tinted
 * through the render data's colour tools.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData

class SelectOptionCheckIcon(
    val selected: Boolean,
    val label: String,
    val renderData: V4RenderData
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        if (selected) {
            // The icon class string and the size are fixed. Only the label and the colour tools
            // vary per option.
            FontAwesomeIconComponent(
                "fa-regular fa-check fa-fw",
                modifier = Modifier,
                20,
                label,
                renderData.colorTools
            )
        }
    }
}
