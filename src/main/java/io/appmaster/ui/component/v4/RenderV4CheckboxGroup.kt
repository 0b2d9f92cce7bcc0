/*
 * Draws a form checkbox group from a subscribed form widget. Depending on the group view, its
 * options are laid out as a grid of equal-width columns, a wrapping flow row or a single vertical
 * column. RenderV4CheckboxGroup subscribes to the widget and stops when there is no widget or it
 * is hidden. It then passes each option's raw JSON to RenderCheckboxOption, which decodes the
 * option, works out its checked state from the widget's selected values and hands the drawing to
 * CheckboxGroupOptionContent. The helper extensions turn a typography token into a text style and
 * choose between enabled and disabled menu item colors.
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.MenuItemColors
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Typography
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.TextStyle

import app.render.lambda.CheckboxGroupOptionContent
import app.render.lambda.CheckboxToggleAction

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toV4Option
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder

import kotlinx.serialization.json.JsonElement

/**
 * The widget state holders are read once through remember, so later changes reach this code
 * through their State values (visible, reload) rather than through fresh lookups.
 */
@Composable
internal fun V4RenderData.RenderV4CheckboxGroup() {
    // The subscription is keyed on this receiver, so a new V4RenderData subscribes again, while
    // recompositions with the same receiver reuse the result.
    val widget = remember(this) {
        viewModel.subscribeFormWidgetV4(widgetKey, widgetWrapper, data = this)
    }
    // A null subscription means there is nothing to draw, and the function emits no UI at all.
    if (widget == null) return
    val visible = remember(this) { widget.visible }
    // The widget must hold a V4CheckboxGroup; any other type makes this cast throw.
    val component = remember(this) { widget.widget }.value as V4CheckboxGroup
    // Its value is passed to the background box as fillsKey.
    val reload = remember(widget) { widget.reload }
    val options = widget.widgetData

    // Only the flow row layout uses this modifier; the grid builds its own with padding, and the
    // column layout uses a bare Modifier.
    val modifier: Modifier = baseModifier(Modifier, component)

    // Hidden widgets draw nothing, not even the background box; reading visible.value makes a
    // change in visibility recompose this function.
    if (!visible.value) return
    V4BackgroundBox(
        background = component.getBackground(),
        backgroundColor = component.getBackgroundColor(),
        colorTools = colorTools,
        widgetKey = widgetKey,
        viewModel = viewModel,
        modifier = mainModifier
            .bffPadding(parentPadding = parentPadding, margin = component.getMargin())
            .v4Clip(component.getRadius())
            .v4DashedBorder(component, ColorTools.FallbackColor.PRIMARY, colorTools),
        fillsKey = reload.value
    ) {
        // In the grid case, options fill across the columns row by row, and each column stacks its
        // share vertically.
        if (component.groupView.isGrid) {
            Row(
                modifier = baseModifier(
                    Modifier.bffPadding(padding = component.getPadding()),
                    component
                ),
                horizontalArrangement = Arrangement.spacedBy(component.colGap.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // With no options, the Row is emitted empty and no columns are created.
                if (!options.isEmpty()) {
                    // component.colCount must be positive, because chunked rejects zero. Example:
                    // with five options a to e and colCount 2, the chunks are [a,b], [c,d] and
                    // [e].
                    val chunkedItems = options.chunked(component.colCount)
                    // Each column gets a weight of 1/colCount, so all columns share the width
                    // equally.
                    repeat(component.colCount) { columnIndex ->
                        Column(
                            modifier = Modifier.weight(1f / component.colCount),
                            verticalArrangement = Arrangement.spacedBy(component.rowGap.dp),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // getOrNull skips short final chunks. With the chunks above, column 0
                            // gets a, c and e, and column 1 gets b and d.
                            val itemsForColumn = chunkedItems.mapNotNull { rowItems ->
                                rowItems.getOrNull(columnIndex)
                            }
                            itemsForColumn.forEach { item ->
                                RenderCheckboxOption(
                                    renderData = this@RenderV4CheckboxGroup,
                                    renderOption = item,
                                    widget = widget,
                                )
                            }
                        }
                    }
                }
            }
        } else if (component.groupView.isRow) {
            // Here rowGap spaces items horizontally and colGap spaces wrapped lines vertically,
            // the reverse of how the grid uses them.
            FlowRow(
                modifier = modifier,
                horizontalArrangement = Arrangement.spacedBy(component.rowGap.dp),
                verticalArrangement = Arrangement.spacedBy(component.colGap.dp),
            ) {
                options.forEach { renderOption ->
                    RenderCheckboxOption(
                        renderData = this@RenderV4CheckboxGroup,
                        renderOption = renderOption,
                        widget = widget,
                    )
                }
            }

        } else {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(component.colGap.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                options.forEach { renderOption ->
                    RenderCheckboxOption(
                        renderData = this@RenderV4CheckboxGroup,
                        renderOption = renderOption,
                        widget = widget,
                    )
                }
            }
        }
    }
}

/**
 * Renders a single option within the checkbox group.
 */
@Composable
internal fun RenderCheckboxOption(
    renderData: V4RenderData,
    renderOption: JsonElement,
    widget: BffFormWidget
) {
    // This re-reads the same widget definition as the parent, with the same cast requirement.
    val component = remember(renderData) { widget.widget }.value as V4CheckboxGroup
    // When enabled is false, clicks on the row are disabled; the same state is also passed down as
    // selectedValue.
    val enabled by remember(renderData) { widget.enabled }
    // An option whose JSON does not decode is skipped and draws nothing.
    val option = renderOption.toV4Option(json) ?: return
    // The checked state compares raw JsonElement values by equality, not decoded options, so the
    // selected values must hold elements that are equal to the option JSON.
    val isChecked = widget.selectedValues.contains(renderOption)
    // Each option has its own interaction source, so a ripple appears only on the row that was
    // pressed.
    val interactionSource = remember { MutableInteractionSource() }
    val colors = MenuDefaults.itemColors()

    // The whole row is the click target, and the toggle action receives the isChecked value
    // computed in this composition.
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true),
                enabled = enabled,
                onClick = CheckboxToggleAction(widget, renderData, renderOption, isChecked)
            )
            .then(
                // Full-width labels stretch the row across the available width
                if (component.labelWidth.isFullWidth()) Modifier.fillMaxWidth()
                else Modifier
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label style comes from the menu list item token, resolved through fromToken against
        // the current theme typography.
        val style =
            MaterialTheme.typography.fromToken(MenuTokens.ListItemLabelTextFont)

        ProvideTextStyle(value = style) {
            // Passing this as scope hands the RowScope to the content, so it can use row-only
            // modifiers.
            CheckboxGroupOptionContent(
                colors = colors,
                option = option,
                selectedValue = widget.enabled,
                renderData = component,
                form = renderData,
                value = isChecked,
                widget = widget,
                optionValue = renderOption,
                scope = this
            )
        }
    }
}

/**
 * Because this when is an expression, it must cover every TypographyKeyTokens entry, so a new
 * token needs a branch here before this compiles.
 */
fun Typography.fromToken(value: TypographyKeyTokens): TextStyle {
    return when (value) {
        TypographyKeyTokens.DisplayLarge -> displayLarge
        TypographyKeyTokens.DisplayMedium -> displayMedium
        TypographyKeyTokens.DisplaySmall -> displaySmall
        TypographyKeyTokens.HeadlineLarge -> headlineLarge
        TypographyKeyTokens.HeadlineMedium -> headlineMedium
        TypographyKeyTokens.HeadlineSmall -> headlineSmall
        TypographyKeyTokens.TitleLarge -> titleLarge
        TypographyKeyTokens.TitleMedium -> titleMedium
        TypographyKeyTokens.TitleSmall -> titleSmall
        TypographyKeyTokens.BodyLarge -> bodyLarge
        TypographyKeyTokens.BodyMedium -> bodyMedium
        TypographyKeyTokens.BodySmall -> bodySmall
        TypographyKeyTokens.LabelLarge -> labelLarge
        TypographyKeyTokens.LabelMedium -> labelMedium
        TypographyKeyTokens.LabelSmall -> labelSmall
    }
}

/**
 * Leading icon color for the given enabled state.
 */
@Composable
fun MenuItemColors.leadingIconColorV4(enabled: Boolean): Color {
    // The color is picked directly without remember, so the caller gets the value for the current
    // enabled flag.
    return if (enabled) leadingIconColor else disabledLeadingIconColor
}

/**
 * Text color for the given enabled state.
 */
@Composable
fun MenuItemColors.textColorV4(enabled: Boolean): State<Color> {
    // rememberUpdatedState keeps one State object across recompositions and updates its value each
    // time, so readers see the color for the latest enabled flag.
    return rememberUpdatedState(if (enabled) textColor else disabledTextColor)
}

/**
 * This one is not composable, so it can be called outside composition, unlike the other two color
 * helpers.
 */
fun MenuItemColors.trailingIconColorV4(enabled: Boolean): Color {
    return if (enabled) trailingIconColor else disabledTrailingIconColor
}
