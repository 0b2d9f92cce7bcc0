/*
 * Re-renders one checkbox option by calling RenderCheckboxOption with twelve of the captured
 * values. The key, the onClick action, the colorTools and the widgetRender are passed through
 * unchanged, so the option rebuilt here matches the one first drawn with the same values.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.v4.RenderCheckboxOption
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

/**
 * Restart lambda for RenderCheckboxOption.
 * The lambda captures the same V4 parameters and delegates to RenderCheckboxOption.
 */
class CheckboxOptionWrapperContent(
    private val renderData: V4RenderData,
    private val widget: BffFormWidget,
    private val index: Int,
    private val element: JsonElement,
    private val model: BffModel,
    private val key: String,
    private val widgetWrapper: V4WidgetWrapper,
    private val viewModel: BffViewModel,
    private val indices: List<Int>,
    private val widgetRender: WidgetRender,
    private val colorTools: ColorTools,
    private val onClick: () -> Unit,
    private val changedFlags: Int,
    private val changedFlagsExtra: Int,
    private val defaultFlags: Int,
) {
    @Composable
    operator fun invoke() {
        // Arguments are passed by position, so their order must keep matching
        // RenderCheckboxOption's parameter list; renderData, widget, index and element come first,
        // and the onClick action comes last.
        RenderCheckboxOption(
            renderData,
            widget,
            index,
            element,
            model,
            key,
            widgetWrapper,
            viewModel,
            indices,
            widgetRender,
            colorTools,
            onClick,
        )
    }
}
