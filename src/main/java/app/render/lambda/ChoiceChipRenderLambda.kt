/*
 * Holds the inputs of a choice chip so the chip can later be drawn from composable code by
 * invoking the object with no arguments.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4ChoiceChip
import io.appmaster.ui.component.v4.RenderChip
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class ChoiceChipRenderLambda(
    val renderData: V4RenderData,
    val element: JsonElement,
    val formWidget: BffFormWidget,
    val chip: V4ChoiceChip,
) {
    @Composable
    operator fun invoke() {
        // Each field is passed unchanged, with formWidget going to the widget parameter.
        RenderChip(
            renderData = renderData,
            element = element,
            widget = formWidget,
            chip = chip
        )
    }
}
