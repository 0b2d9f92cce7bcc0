/*
 * Renders a radio-group form widget in Compose, laying its options out as a grid, a wrapping row
 * or a single column depending on the group view setting. The top-level composable subscribes to
 * the form widget through the view model and reads its visibility, reload counter and option list.
 * It then wraps the chosen layout in a background box with padding, clipping and a dashed border.
 * Each option goes through RenderRadioOption, which draws a radio button and hands the label to
 * the widget renderer using the group's first view wrapper. Selection lives in the form widget's
 * selectedValues collection, which a click on an unselected option replaces with just that option.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder

import kotlinx.serialization.json.JsonElement

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun V4RenderData.RenderV4RadioGroupCustom() {
    // Keyed on the render data, so a new subscription is made only when that data changes; a null
    // result makes the whole composable render nothing.
    val formWidget = remember(this) {
        viewModel.subscribeFormWidgetV4(
            widgetKey = widgetKey, widgetWrapper = widgetWrapper, data = this,
        )
    } ?: return
    // Held as state so that toggling visibility recomposes; it is only checked below, after all
    // remembered values are set up.
    val visible = remember(this) { formWidget.visible }
    // The cast throws if the subscribed widget is not a radio group.
    val widget = remember(this) { formWidget.widget }.value as V4RadioGroup
    val reload = remember(formWidget) { formWidget.reload }
    val options = formWidget.widgetData
    val modifier = baseModifier(
        modifier = Modifier,
        widget = widget,
    )
    // Returning here skips drawing but keeps the subscription and remembered values from above.
    if (!visible.value) return
    V4BackgroundBox(
        background = widget.getBackground(),
        backgroundColor = widget.getBackgroundColor(),
        colorTools = colorTools, widgetKey = widgetKey, viewModel = viewModel,
        modifier = mainModifier.bffPadding(
            parentPadding, margin = widget.getMargin(),
        ).v4Clip(widget.getRadius()).v4DashedBorder(widget, ColorTools.FallbackColor.PRIMARY, colorTools),
        reload = reload.value.toLong(),
        content = {
            if (widget.groupView.isGrid) {
                // Grid mode: one Row of equal-weight columns, each filled top to bottom.
                Row(
                    modifier = baseModifier(modifier = Modifier.bffPadding(padding = widget.getPadding()), widget = widget),
                    horizontalArrangement = Arrangement.spacedBy(widget.colGap.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // With no options the grid draws an empty padded row.
                    if (options.isNotEmpty()) {
                        // chunked needs a positive colCount and throws otherwise. For example, 5
                        // options with colCount 2 give chunks [o0,o1], [o2,o3], [o4]; column 0
                        // then shows o0, o2, o4 and column 1 shows o1, o3, so options read left to
                        // right, row by row.
                        val splitOptions = options.chunked(widget.colCount)
                        repeat(widget.colCount) { i ->
                            val modifierCell = Modifier.weight(1f / widget.colCount)
                            Column(
                                modifier = modifierCell,
                                verticalArrangement = Arrangement.spacedBy(space = widget.rowGap.dp),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // column i holds the i-th option of every chunk
                                val optionsOfCell = splitOptions.mapNotNull { it.getOrNull(i) }
                                // row * colCount + i rebuilds the option's position in the
                                // original list; column 1, row 1 with colCount 2 gives 3, which is
                                // o3.
                                optionsOfCell.forEachIndexed { row, op ->
                                    RenderRadioOption(
                                        widget = formWidget, index = row * widget.colCount + i, element = op, model = BffModel(), key = widgetWrapper.key,
                                        wrapper = widgetWrapper.view[0] as V4WidgetWrapper, viewModel = viewModel,
                                        parentPadding = parentPadding, render = widgetRender, tools = colorTools,
                                        onClick = {},
                                    )
                                }
                            }
                        }
                    }
                }
            } else if (widget.groupView.isRow) {
                // Row mode wraps options onto new lines when the width runs out.
                FlowRow(
                    modifier = modifier,
                    horizontalArrangement = Arrangement.spacedBy(widget.rowGap.dp),
                    verticalArrangement = Arrangement.spacedBy(widget.colGap.dp),
                ) {
                    options.forEachIndexed { index, op ->
                        RenderRadioOption(
                            widget = formWidget, index = index, element = op, model = BffModel(), key = widgetWrapper.key,
                            wrapper = widgetWrapper.view[0] as V4WidgetWrapper, viewModel = viewModel,
                            parentPadding = parentPadding, render = widgetRender, tools = colorTools,
                        )
                    }
                }
            } else {
                // Every other group view falls back to a plain vertical list.
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(space = widget.colGap.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    options.forEachIndexed { index, op ->
                        RenderRadioOption(
                            widget = formWidget, index = index, element = op, model = BffModel(),
                            wrapper = widgetWrapper.view[0] as V4WidgetWrapper, key = widgetWrapper.key, viewModel = viewModel,
                            parentPadding = parentPadding, render = widgetRender, tools = colorTools,
                            onClick = {},
                        )
                    }
                }
            }
        }
    )
}

/**
 * Draws one option as a clickable row made of a radio button and a rendered label. Clicking
 * anywhere on the row selects the option; the onClick parameter is not invoked by this code.
 */
@Composable
internal fun V4RenderData.RenderRadioOption(
    widget: BffFormWidget,
    index: Int,
    element: JsonElement,
    model: BffModel,
    key: String,
    wrapper: V4WidgetWrapper,
    viewModel: BffViewModel,
    parentPadding: List<Int> = listOf(0, 0, 0, 0),
    render: WidgetRender?,
    tools: ColorTools,
    onClick: () -> Unit = {},
) {
    val group = remember(this) { widget.widget }.value as V4RadioGroup
    val enabled by remember(this) { widget.enabled }
    // Selection is found by equality of the option's JSON element against the stored values, so
    // two options with equal JSON show as selected together.
    val selected = widget.selectedValues.contains(element)
    val interactionSource = remember { MutableInteractionSource() }
    val colors = MenuDefaults.itemColors()
    Row(
        modifier = Modifier.clickable(
            interactionSource = interactionSource,
            indication = ripple(bounded = true),
            enabled = enabled,
            onClick = {
                if (!selected) {
                    // Clearing before adding keeps a single selection. Clicking an already
                    // selected option does nothing, so an option cannot be deselected by clicking
                    // it again.
                    widget.selectedValues.clear()
                    widget.selectedValues.add(element)
                }
            },
        ).then(if (group.labelWidth.isFullWidth()) Modifier.fillMaxWidth() else Modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Gives the label rendered below the menu list-item text style.
        ProvideTextStyle(MaterialTheme.typography.fromToken(MenuTokens.ListItemLabelTextFont)) {
            // onClick is null so that the row's clickable handles the tap; the ripple and hit area
            // cover the whole row.
            RadioButton(
                selected = selected,
                onClick = null,
                enabled = enabled,
                colors = RadioButtonDefaults.colors(
                    unselectedColor = if (enabled) colors.leadingIconColor else colors.disabledLeadingIconColor,
                ),
            )
            // With no renderer only the radio button is drawn. The index and the element as path
            // let the renderer bind the label to this specific option.
            render?.V4Render(widgetWrapper = wrapper, parentPadding = parentPadding, viewModel = viewModel, index = index, path = element, vrm = model)
        }
    }
}
