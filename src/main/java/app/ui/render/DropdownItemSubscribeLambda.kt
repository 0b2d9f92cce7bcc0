/*
 * Holds the arguments for RenderDropdownItemWithSubscribe and exposes them as a @Composable () ->
 * Unit, so a dropdown entry tied to a second wrapper (optionWrapper) can be passed as composable
 * content. Unlike DropdownItemLambda it carries no BffOption, and invoking it forwards all fields
 * unchanged.
 */
package app.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.RenderDropdownItemWithSubscribe
import io.appmaster.ui.global.BffViewModel

internal class DropdownItemSubscribeLambda(
    val data: WidgetRenderData,
    val text: String,
    val model: BffViewModel,
    val tools: ColorTools,
    val wrapper: BffWidgetWrapper,
    val optionWrapper: BffWidgetWrapper,
    val enabled: Boolean,
    val expandedState: MutableState<Boolean>,
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RenderDropdownItemWithSubscribe(data, text, model, tools, wrapper, optionWrapper, enabled, expandedState)
    }

}
