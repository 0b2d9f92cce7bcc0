/*
 * Draws one radio option inside a row as two pieces, first the radio mark and then the option's
 * label. Each piece runs under its own LocalContentColor, taken from the menu item colors for the
 * current checkedState. Reading checkedState.value in both providers makes the row recompose when
 * the checked state flips.
 */
package app.render.lambda

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MenuItemColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.v4.textColorV4
import io.appmaster.ui.component.v4.trailingIconColorV4
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

/**
 * Fields are only forwarded. `enabled` and `tools` reach only the mark content, and `scope`,
 * `child`, `index`, `indices` and `model` reach only the label content. `colors` is used only to
 * pick the two content colors.
 */
internal class RadioOptionRow(
    private val colors: MenuItemColors,
    private val checkedState: MutableState<Boolean>,
    private val radio: V4RadioGroup,
    private val tools: ColorTools,
    private val enabled: Boolean,
    private val widget: BffFormWidget,
    private val item: JsonElement,
    private val viewModel: BffViewModel,
    private val renderData: V4RenderData,
    private val wrapper: V4WidgetWrapper,
    private val scope: RowScope,
    private val child: WidgetRender,
    private val index: Int,
    private val indices: List<Int>,
    private val model: BffModel,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The radio mark uses the menu item's trailing icon color, the label its text color.
        CompositionLocalProvider(
            LocalContentColor provides colors.trailingIconColorV4(checkedState.value),
            content = RadioCheckboxContent(radio, tools, enabled, checkedState, widget, item, viewModel, renderData, wrapper),
        )
        // This provider is emitted after the mark's, so the label follows the mark in the row. The
        // text color helper's result is unwrapped with `.value` before it is provided.
        CompositionLocalProvider(
            LocalContentColor provides colors.textColorV4(checkedState.value).value,
            content = RadioOptionBoxContent(radio, scope, child, renderData, index, wrapper, indices, viewModel, item, model),
        )
    }
}
