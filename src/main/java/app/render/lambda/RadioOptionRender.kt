/*
 * Adapts renderData.RenderRadioOption into a composable lambda object, so that a single radio
 * option can be passed where a `@Composable () -> Unit` is expected. All constructor values are
 * forwarded unchanged except `value`.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.v4.RenderRadioOption
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

internal class RadioOptionRender(
    private val renderData: V4RenderData,
    private val widget: BffFormWidget,
    private val index: Int,
    private val selectedValue: JsonElement,
    private val model: BffModel,
    private val value: String?,
    private val wrapper: V4WidgetWrapper,
    private val viewModel: BffViewModel,
    private val indices: List<Int>,
    private val child: WidgetRender,
    private val colorTools: ColorTools,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The arguments follow the order RenderRadioOption declares. A null `value` is passed as
        // an empty string, so the renderer never receives null for it. onClick is handed over as
        // is, without being called here.
        renderData.RenderRadioOption(
            widget,
            index,
            selectedValue,
            model,
            value ?: "",
            wrapper,
            viewModel,
            indices,
            child,
            colorTools,
            onClick,
        )
    }
}
