package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.util.CheckboxDefaults
import io.appmaster.ui.util.V4Checkbox
import io.appmaster.ui.util.getComposeColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonElement

/**
 * One option of a custom checkbox group: the checkbox, then the option's own view (the group's
 * item template rendered for [item]), both in [leadingColor].
 */
@Composable
internal fun RowScope.CheckboxOptionContent(
    v4Widget: V4CheckboxGroup,
    colorTools: ColorTools,
    checked: Boolean,
    enabled: Boolean,
    index: Int,
    formWidget: BffFormWidget,
    renderData: V4RenderData,
    wrapper: V4WidgetWrapper,
    viewModel: BffViewModel,
    item: JsonElement,
    coroutineScope: CoroutineScope,
    widgetRender: WidgetRender?,
    model: BffModel,
    leadingColor: Color,
    mainModifier: () -> Modifier,
    parentPadding: List<Int>,
) {
    CompositionLocalProvider(LocalContentColor provides leadingColor) {
        val colors = CheckboxDefaults.colors(
            checkedColor = colorTools.getComposeColor(v4Widget.checkedColor),
            checkmarkColor = colorTools.getComposeColor(v4Widget.checkmarkColor),
            checkedBorderColor = colorTools.getComposeColor(v4Widget.checkedBorder),
            uncheckedBorderColor = colorTools.getComposeColor(v4Widget.uncheckedColor),
        )
        // Toggles from the state drawn in this composition, then hands the change to the view
        // model after the debounce.
        V4Checkbox(
            checked = checked,
            widget = v4Widget.toCheckbox(),
            onCheckedChange = {
                if (checked) formWidget.selectedValues.remove(item) else formWidget.selectedValues.add(item)
                viewModel.onDebounceTextChanged(renderData.debounce ?: 0, wrapper, wrapper.key)
            },
            enabled = enabled,
            colors = colors,
        )
        // A full-width label takes the rest of the row. The option's view is drawn with the
        // clicked item as its path, under the item prefix "<prefix>:<index>".
        Box(
            modifier = mainModifier()
                .run { if (v4Widget.labelWidth.isFullWidth()) this.weight(1f) else this }
                .padding(start = 0.dp, end = (v4Widget.indent - 8).coerceAtLeast(0).dp, top = 0.dp, bottom = 0.dp),
        ) {
            widgetRender?.V4Render(
                widgetWrapper = wrapper,
                parentPadding = parentPadding,
                viewModel = viewModel,
                vrm = model,
                path = item,
                index = index,
                itemPrefix = "${renderData.toPrefix()}:$index"
            )
        }
    }
}
