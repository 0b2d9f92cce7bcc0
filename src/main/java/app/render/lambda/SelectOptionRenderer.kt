/*
 * Composable restart callback that redraws one select option by calling RenderSelectOption with
 * the captured render data, JSON element, form widget and checked flag.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.v4.RenderSelectOption
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class SelectOptionRenderer(
    private val renderData: V4RenderData,
    private val element: JsonElement,
    private val widget: BffFormWidget,
    private val checked: Boolean,
    private val flags: Int,
    private val mask0: Int
) : (Composer, Int) -> Unit {
    /**
     * p1 is ignored. The stored flags are sent with bit 0 set, so 4 becomes 5, and mask0 is passed
     * through unchanged.
     */
    override fun invoke(composer: Composer, p1: Int) {
        RenderSelectOption(
            renderData,
            element,
            widget,
            checked,
            composer,
            updateChangedFlags(flags or 1),
            mask0
        )
    }
}
