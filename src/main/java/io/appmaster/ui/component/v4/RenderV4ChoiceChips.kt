/*
 * Renders a form widget as a wrapping group of pill-shaped choice chips, where tapping a chip
 * toggles its value in the widget's selection. RenderChoiceChips decodes an optional select model
 * from the array widget and subscribes the form widget through the view model. It then reads the
 * widget's visibility, its current V4ChoiceChip state, its reload key and its list of elements.
 * Each element goes to RenderChip, which turns it into an option and styles it by checking the
 * widget's selectedValues. Both composables share that selectedValues collection: RenderChip reads
 * it for styling and changes it on click.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toV4Option
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4ChoiceChip
import io.appmaster.sdk.entity.v4.widget.V4ChoiceChipsSize
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.ui.app.localize
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import io.github.aakira.napier.Napier
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RenderChoiceChips(renderData: V4RenderData) {
    // The input type is derived from the wrapper's type and handed to the subscription below.
    val targetType = BffTargetType.getInputTypeFromArray(renderData.widgetWrapper.type)
    // Keyed on renderData, so decoding and subscribing run once per renderData instance rather
    // than on every recomposition; if the subscription yields null, the function returns and
    // nothing is drawn.
    val widget = remember(renderData) {
        // The array widget, when present, is decoded as a select model; decoding errors are logged and ignored
        val select = renderData.arrayWidget?.let { arrayWidget ->
            val json = renderData.viewModel.json
            try {
                json.decodeFromJsonElement<V4Select>(arrayWidget)
            } catch (e: Exception) {
                Napier.d(
                    "JE: toModel, tag=${V4Select::class.simpleName}, error=$e, model=$arrayWidget ",
                    tag = "LOGS",
                )
                Napier.e("Failed decode toModel: $arrayWidget", e)
                // Returning null here still lets subscribeFormWidgetV4 run, just without a select
                // model.
                null
            }
        }
        renderData.viewModel.subscribeFormWidgetV4(
            renderData.widgetKey,
            renderData.widgetWrapper,
            select,
            renderData.focusRequester,
            targetType,
            renderData,
        )
    } ?: return
    // Visibility and state are observed through property delegation, so changes to them recompose
    // this function.
    val visible by remember(renderData) { widget.visible }
    val state by remember(renderData) { widget.widget }
    // The subscribed state is treated as a V4ChoiceChip, whose gaps, colors and size drive the
    // layout below.
    val widgetState = state as V4ChoiceChip
    // The reload value is passed to V4BackgroundBox as its fillsKey.
    val reload by remember(widget) { widget.reload }
    val widgetData = widget.widgetData
    // This locally built modifier goes on the FlowRow, while the outer Box uses
    // renderData.mainModifier.
    val mainModifier = renderData.baseModifier(Modifier, widgetState)
    // A hidden widget emits no layout at all, not even its background or margin.
    if (visible) {
        Box(modifier = renderData.mainModifier) {
            V4BackgroundBox(
                background = widgetState.getBackground(),
                backgroundColor = widgetState.getBackgroundColor(),
                colorTools = renderData.colorTools,
                widgetKey = renderData.widgetKey,
                viewModel = renderData.viewModel,
                modifier = Modifier
                    .bffPadding(
                        parentPadding = renderData.parentPadding,
                        padding = widgetState.getMargin(),
                    )
                    .v4Clip(widgetState.getRadius())
                    .v4DashedBorder(widgetState, ColorTools.FallbackColor.PRIMARY, renderData.colorTools),
                fillsKey = reload,
            ) {
                // Chips wrap onto new lines when a row is full; for example, colGap 8 puts 8 dp
                // between chips on a line, and rowGap sets the space between wrapped lines.
                FlowRow(
                    modifier = mainModifier,
                    horizontalArrangement = Arrangement.spacedBy(widgetState.colGap.dp),
                    verticalArrangement = Arrangement.spacedBy(widgetState.rowGap.dp),
                ) {
                    // One chip is emitted per element, in the order of widgetData.
                    widgetData.forEach { element ->
                        RenderChip(
                            renderData = renderData,
                            element = element,
                            widget = widget,
                            chip = widgetState,
                        )
                    }
                }
            }
        }
    }
}

@Composable
internal fun RenderChip(
    renderData: V4RenderData,
    element: JsonElement,
    widget: BffFormWidget,
    chip: V4ChoiceChip,
) {
    // Selection is decided by JsonElement equality against the shared selectedValues.
    val isSelected = widget.selectedValues.contains(element)
    val backgroundColor = if (isSelected) chip.selectedBackgroundColor else chip.chipsBackgroundColor
    val textColor = if (isSelected) chip.selectedTextColor else chip.textColor
    val borderColor = if (isSelected) chip.selectedBorderColor else chip.borderColor
    // The first value is horizontal padding and the second vertical, so SMALL gives 8 dp left and
    // right and 4 dp top and bottom.
    val contentPadding = when (chip.size) {
        V4ChoiceChipsSize.SMALL -> PaddingValues(8.dp, 4.dp)
        V4ChoiceChipsSize.MEDIUM -> PaddingValues(12.dp, 5.dp)
        V4ChoiceChipsSize.LARGE -> PaddingValues(12.dp, 6.dp)
    }
    // Decoding uses the imported json instance rather than the view model's; an element that
    // yields no option, or an option marked invisible, draws nothing.
    val option = element.toV4Option(json)
    if (option != null) {
        if (option.visible) {
            // Clipping comes before border and background so both follow the circle shape, and
            // clickable comes before padding so the whole pill, padding included, is the touch
            // target.
            Row(
                modifier = Modifier
                    .defaultMinSize(minHeight = chip.size.height.dp)
                    .clip(CircleShape)
                    .border(1.dp, renderData.colorTools.getComposeColor(borderColor), CircleShape)
                    .background(renderData.colorTools.getComposeColor(backgroundColor))
                    .clickable {
                        // Toggles the chip's value in the selection
                        if (isSelected) {
                            // isSelected is captured at composition, so a click removes or adds
                            // the exact element based on the state shown when the chip was drawn.
                            widget.selectedValues.remove(element)
                        } else {
                            widget.selectedValues.add(element)
                        }
                    }
                    .padding(contentPadding),
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is drawn only for a non-blank icon name, in the same color as the
                // label.
                if (option.icon.isNotBlank()) {
                    FontAwesomeIconComponent(
                        option.icon,
                        Modifier,
                        chip.size.iconSize,
                        textColor,
                        renderData.colorTools,
                    )
                }
                // The label is localized and sized from the chip size's text size.
                Text(
                    text = localize(option.label),
                    color = renderData.colorTools.getComposeColor(textColor),
                    fontSize = chip.size.textSize.sp,
                )
            }
        }
    }
}
