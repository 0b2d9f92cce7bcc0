/*
 * Renders a form radio group from a subscribed form widget. The group function looks up the
 * widget's state and wraps the group in a background box with margin, clipping and a dashed
 * border. It then lays out the options as a grid, a wrapping row or a single column, depending on
 * the group view. RenderRadioOption draws each option: it decodes the option's JSON, compares it
 * with the widget's selected value and writes the option back on click. Every option reads the
 * same selectedValue and enabled states, so each one reflects the current choice and the field's
 * enabled flag.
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
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toV4EnumInfo
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder

import kotlinx.serialization.json.JsonElement

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun V4RenderData.RenderV4RadioGroup() {
    // The subscription is remembered per V4RenderData receiver, so it is redone only when the
    // receiver changes, not on every recomposition.
    val widget = remember(this) {
        viewModel.subscribeFormWidgetV4(
            widgetKey,
            widgetWrapper,
            data = this,
        )
    }
    // With no subscribed widget, nothing is drawn.
    widget ?: return
    val visible = remember(this) { widget.visible }
    // The cast assumes the widget behind this key is a V4RadioGroup; any other type throws
    // ClassCastException.
    val wd = remember(this) { widget.widget }.value as V4RadioGroup
    // Reading this delegated value makes the function recompose when it changes, and it is passed
    // to the background box as its reload value.
    val reload by remember(widget) { widget.reload }
    val widgets = widget.widgetData
    val groupModifier = baseModifier(Modifier, wd)
    // A hidden group emits nothing at all, not even the background box.
    if (visible.value) {
        V4BackgroundBox(
            wd.getBackground(),
            wd.getBackgroundColor(),
            colorTools,
            widgetKey,
            viewModel,
            mainModifier
                .bffPadding(parentPadding, margin = wd.getMargin())
                .v4Clip(wd.getRadius())
                .v4DashedBorder(wd, ColorTools.FallbackColor.PRIMARY, colorTools),
            reload = reload,
        ) {
            if (wd.groupView.isGrid) {
                val modifier = baseModifier(Modifier.bffPadding(padding = wd.getPadding()), wd)
                // each column shows the element at its index from every chunk of colCount options
                Row(
                    modifier = modifier,
                    horizontalArrangement = Arrangement.spacedBy(wd.colGap.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    if (widgets.isNotEmpty()) {
                        // colCount must be positive, because chunked rejects zero. Example:
                        // options a, b, c, d, e with colCount 2 give chunks [a,b], [c,d], [e].
                        // Column 0 then shows a, c, e and column 1 shows b, d, so options read
                        // left to right, row by row.
                        val rows = widgets.chunked(wd.colCount)
                        // Each column gets weight 1/colCount, so all columns share the width
                        // equally, even when the last chunk leaves some of them shorter.
                        repeat(wd.colCount) { index ->
                            Column(
                                modifier = Modifier.weight(1f / wd.colCount),
                                verticalArrangement = Arrangement.spacedBy(wd.rowGap.dp),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // getOrNull skips positions missing from a short final chunk, so
                                // later columns can hold one fewer option than earlier ones.
                                rows.mapNotNull { it.getOrNull(index) }.forEach { elementData ->
                                    RenderRadioOption(
                                        renderData = this@RenderV4RadioGroup,
                                        elementData = elementData,
                                        widget = widget,
                                    )
                                }
                            }
                        }
                    }
                }
            } else if (wd.groupView.isRow) {
                // FlowRow places options side by side and wraps to a new line when the width runs
                // out.
                FlowRow(
                    modifier = groupModifier,
                    horizontalArrangement = Arrangement.spacedBy(wd.rowGap.dp),
                    verticalArrangement = Arrangement.spacedBy(wd.colGap.dp),
                ) {
                    widgets.forEach { elementData ->
                        RenderRadioOption(
                            renderData = this@RenderV4RadioGroup,
                            elementData = elementData,
                            widget = widget,
                        )
                    }
                }
            } else {
                // This vertical list is used for any group view that is neither grid nor row.
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(wd.colGap.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    widgets.forEach { elementData ->
                        RenderRadioOption(
                            renderData = this@RenderV4RadioGroup,
                            elementData = elementData,
                            widget = widget,
                        )
                    }
                }
            }
        }
    }
}

@Composable
internal fun RenderRadioOption(
    renderData: V4RenderData,
    elementData: JsonElement,
    widget: BffFormWidget,
) {
    // This is the same remembered cast as in the group function; the option needs it only for the
    // labelWidth setting.
    val wd = remember(renderData) { widget.widget }.value as V4RadioGroup
    val fieldEnabled by remember(renderData) { widget.enabled }
    val fieldJson = elementData.toV4EnumInfo(json)
    // Options whose JSON cannot be decoded into enum info render nothing and cannot be selected.
    if (fieldJson == null) return
    // Selection is decided by equality between the stored selected JSON and this option's JSON,
    // not by index, so two options with identical JSON would both show as selected.
    val selectAction = widget.selectedValue.value == elementData
    val interactionSource = remember { MutableInteractionSource() }
    val colors = MenuDefaults.itemColors()
    Row(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = true),
                enabled = fieldEnabled,
                onClick = {
                    if (!selectAction) {
                        // Clicking the already selected option changes nothing, so a choice cannot
                        // be cleared by tapping it again.
                        widget.selectedValue.value = elementData
                    }
                },
            )
            .then(if (wd.labelWidth.isFullWidth()) Modifier.fillMaxWidth() else Modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ProvideTextStyle(MaterialTheme.typography.fromToken(MenuTokens.ListItemLabelTextFont)) {
            // onClick is null, so the RadioButton itself takes no clicks; the row's clickable
            // handles both selection and the ripple.
            RadioButton(
                selected = selectAction,
                onClick = null,
                enabled = fieldEnabled,
            )
            // A missing label shows as empty text. With full-width labels, the text takes all the
            // space left after the radio button, and its color switches to the menu item's
            // disabled color when the field is disabled.
            Text(
                text = fieldJson.label.orEmpty(),
                modifier = if (wd.labelWidth.isFullWidth()) Modifier.weight(1f) else Modifier,
                color = if (fieldEnabled) colors.textColor else colors.disabledTextColor,
            )
        }
    }
}
