/*
 * Composable restart callback that redraws one checkbox option by calling RenderCheckboxOption
 * with the render data, JSON element and form widget captured when it was built.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.v4.RenderCheckboxOption
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class CheckboxEnumRenderer(
    private val renderData: V4RenderData,
    private val element: JsonElement,
    private val widget: BffFormWidget,
    private val flags: Int
) : (Composer, Int) -> Unit {
    /**
     * The incoming p1 is ignored, and the stored flags get their lowest bit set, which Compose
     * reads as a request to recompose rather than skip: 4 becomes 5, and 5 stays 5.
     */
    override fun invoke(composer: Composer, p1: Int) {
        RenderCheckboxOption(
            renderData,
            element,
            widget,
            composer,
            updateChangedFlags(flags or 1)
        )
    }
}
