/*
 * Wraps a call to RenderDropdownItem in a class of composable function type. This lets the
 * captured render data, option, view model, colour tools, wrapper, enabled flag and expanded state
 * be passed wherever a @Composable () -> Unit is expected. Invoking it forwards every field in
 * order.
 */
package app.ui.render

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.record.BffOption
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.RenderDropdownItem
import io.appmaster.ui.global.BffViewModel

internal class DropdownItemLambda(
    val data: WidgetRenderData,
    val text: String,
    val option: BffOption,
    val model: BffViewModel,
    val tools: ColorTools,
    val wrapper: BffWidgetWrapper,
    val enabled: Boolean,
    val expandedState: MutableState<Boolean>,
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RenderDropdownItem(data, text, option, model, tools, wrapper, enabled, expandedState)
    }

}
