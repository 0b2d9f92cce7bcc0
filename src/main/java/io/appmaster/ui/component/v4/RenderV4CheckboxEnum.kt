/*
 * Renders a multi-select enum form widget from a subscribed form widget. RenderV4CheckboxEnum
 * builds the outer modifiers and background box, then lays the options out as a grid, a wrapping
 * row or a plain column, chosen by the widget's group view. Each option is drawn by
 * RenderCheckboxOption, which reads and toggles the raw JSON option in selectedValues on the same
 * BffFormWidget, so selection lives on that widget and not in the composables. Visibility, enabled
 * state and reload come from state holders on that widget.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package io.appmaster.ui.component.v4

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toV4Option
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4CheckboxEnum
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder

import kotlinx.serialization.json.JsonElement

/**
 * Renders a checkbox enum widget as a grid, a flow row or a column of options.
 */
@Composable
fun V4RenderData.RenderV4CheckboxEnum() {
    // The subscription is remembered per receiver, so it is made once per V4RenderData rather than
    // on every recomposition; a null result renders nothing at all.
    val wd = remember(this) {
        viewModel.subscribeFormWidgetV4(widgetKey, widgetWrapper, data = this)
    }
    if (wd != null) {
        val visible by remember(this) { wd.visible }
        val widgetState = remember(this) { wd.widget }
        // Precondition: the subscribed widget must be a V4CheckboxEnum, otherwise this cast
        // throws.
        val widget = widgetState.value as V4CheckboxEnum
        val reload by remember(wd) { wd.reload }
        val rootModifier = mainModifier
            .bffPadding(parentPadding, margin = widget.getMargin())
            .v4Clip(widget.getRadius())
            .v4DashedBorder(widget, ColorTools.FallbackColor.PRIMARY, colorTools)
        // Only the flow-row branch uses this modifier; the grid builds its own with the widget
        // padding, and the column branch uses none.
        val groupModifier = baseModifier(Modifier, widget)
        val widgetData = wd.widgetData
        if (visible) {
            V4BackgroundBox(
                background = widget.getBackground(),
                backgroundColor = widget.getBackgroundColor(),
                colorTools = colorTools,
                widgetKey = widgetKey,
                viewModel = viewModel,
                modifier = rootModifier,
                reload = reload,
            ) {
                when {
                    widget.groupView.isGrid -> {
                        Row(
                            modifier = baseModifier(Modifier.bffPadding(padding = widget.getPadding()), widget),
                            horizontalArrangement = Arrangement.spacedBy(widget.colGap.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            if (widgetData.isNotEmpty()) {
                                // Options are chunked into rows of colCount in reading order, and
                                // each column takes the col-th item of every row. With 5 options
                                // and colCount 2, the rows are [a,b], [c,d], [e]; column 0 shows
                                // a, c, e and column 1 shows b, d, because getOrNull skips the
                                // short last row. chunked needs colCount above zero.
                                val rows = widgetData.chunked(widget.colCount)
                                for (col in 0 until widget.colCount) {
                                    // Equal weights split the row width evenly between the
                                    // columns.
                                    Column(
                                        modifier = Modifier.weight(weight = 1f / widget.colCount),
                                        verticalArrangement = Arrangement.spacedBy(widget.rowGap.dp),
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        rows.mapNotNull { it.getOrNull(col) }.forEach { option ->
                                            RenderCheckboxOption(option, wd)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    widget.groupView.isRow -> {
                        // Options wrap onto new lines when they run out of width; here rowGap sets
                        // the horizontal spacing and colGap the vertical spacing.
                        FlowRow(
                            modifier = groupModifier,
                            horizontalArrangement = Arrangement.spacedBy(widget.rowGap.dp),
                            verticalArrangement = Arrangement.spacedBy(widget.colGap.dp),
                        ) {
                            for (option in widgetData) {
                                RenderCheckboxOption(option, wd)
                            }
                        }
                    }
                    else -> {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(widget.colGap.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            for (option in widgetData) {
                                RenderCheckboxOption(option, wd)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders a checkbox option.
 */
@Composable
internal fun V4RenderData.RenderCheckboxOption(option: JsonElement, widget: BffFormWidget) {
    // Same cast precondition as in the caller: the form widget's state must hold a V4CheckboxEnum.
    val vce = remember(this) { widget.widget }.value as V4CheckboxEnum
    val enabled by remember(this) { widget.enabled }
    // An option that toV4Option cannot convert returns null and draws nothing, yet in the grid it
    // still takes its slot in the chunks.
    val renderOption = option.toV4Option(json)
    if (renderOption != null) {
        // Selection is matched against the raw JsonElement, not the parsed option.
        val isSelected = widget.selectedValues.contains(option)
        //interactions
        val interactionSource = remember { MutableInteractionSource() }
        val itemColors = MenuDefaults.itemColors()
        val rippleProp = ripple(bounded = true)
        // isSelected is captured at composition, so a click removes the option if it was selected
        // when the row was composed, and adds it otherwise.
        val onClick: () -> Unit = {
            if (isSelected) widget.selectedValues.remove(option) else widget.selectedValues.add(option)
        }
        // A full-width label stretches the clickable row across the parent, so the whole line
        // becomes the tap target.
        val widthModifier = when {
            vce.labelWidth.isFullWidth() -> Modifier.fillMaxWidth()
            else -> Modifier
        }
        Row(
            modifier = Modifier
                .clickable(
                    interactionSource = interactionSource,
                    indication = rippleProp,
                    enabled = enabled,
                    onClick = onClick
                )
                .then(widthModifier),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ProvideTextStyle(
                value = MaterialTheme.typography.fromToken(MenuTokens.ListItemLabelTextFont),
            ) {
                // A null onCheckedChange leaves taps to the row's clickable, so one click toggles
                // exactly once and shows the row ripple.
                Checkbox(
                    checked = isSelected,
                    onCheckedChange = null,
                    enabled = enabled,
                )
                // The label colour follows the enabled state using the menu item colours read
                // above.
                Text(
                    text = renderOption.label,
                    color = if (enabled) itemColors.textColor else itemColors.disabledTextColor,
                )
            }
        }
    }
}
