/*
 * Renders one select option by calling RenderSelectOption on the captured render data. It passes
 * the element, its index, the form widget and whether the option is selected; that selected flag
 * is fixed when this object is built.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.v4.RenderSelectOption
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

/**
 * Restart lambda for RenderSelectOption.
 */
class SelectOptionContent2(
    private val renderData: V4RenderData,
    private val element: JsonElement,
    private val index: Int,
    private val widget: BffFormWidget,
    private val selected: Boolean,
    private val changedFlags: Int,
    private val defaultFlags: Int,
) {
    @Composable
    operator fun invoke() {
        renderData.RenderSelectOption(element, index, widget, selected)
    }
}
