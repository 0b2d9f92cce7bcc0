/*
 * Renders a form multi-select field as a column with a label and an optional required asterisk, a
 * hint, one checkbox row per option and a validation message. RenderMultiSelectList gets a form
 * widget from the view model. It reads the widget's visibility, selected values, option data and
 * validation message, and it draws nothing when that widget is null or hidden. Each option is a
 * raw JsonElement that RenderMultiSelectItem decodes and draws. A tap toggles that element in the
 * shared SnapshotStateList and then sends an on_change event carrying the whole selection as JSON.
 * While the option list is empty, two shimmer placeholder rows are shown instead.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffSelectOption
import io.appmaster.sdk.entity.widget.BffMultiSelect
import io.appmaster.ui.R
import io.appmaster.ui.app.localize
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.ShimmerAnimationComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.toComposeColor

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

@Composable
fun WidgetRenderData.RenderMultiSelectList() {
    val formWidget =
        remember(this) {
            // The subscription is keyed on the receiver, so it is made once per WidgetRenderData
            // instance and made again only when a different instance renders this field.
            viewModel.subscribeFormWidget3(widgetKey, widgetWrapper, renderData = this)
        }

    formWidget?.let { widget ->
        val multiselectWidget = remember(this) { widget.widget }.value as BffMultiSelect
        // The holder is kept across recompositions, and its value is read below, so a change in
        // visibility shows or hides the whole field.
        val widgetVisible = remember(this) { widget.visible }
        // This same list is passed to every option row, so the click handler below and each
        // checkbox's checked state work on one shared selection.
        val selectedValues = widget.selectedValues
        val widgetData = widget.widgetData
        val validateMessage = remember(this) { widget.validateMessage }

        // Margin-derived padding is applied before the width, so the width is measured inside that
        // padding.
        val modifier = mainModifier
            .bffPadding(parentPadding, margin = multiselectWidget.margin)
            .bffWidth(multiselectWidget.width, fillWidth)

        if (widgetVisible.value) {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // label & hint container
                Column(
                    Modifier.heightIn(min = 42.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // label
                        Text(
                            text = multiselectWidget.label.localize(),
                            modifier = Modifier.padding(end = if (multiselectWidget.required) 0.dp else 8.dp),
                            color = colorTools.getColor(multiselectWidget.text.label.color, ColorTools.FallbackColor.BLACK)
                                .toComposeColor(),
                            fontSize = multiselectWidget.text.label.size.sp,
                            fontStyle = if (multiselectWidget.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                            fontWeight = FontWeight(multiselectWidget.text.label.weight),
                            letterSpacing = 0.sp,
                            maxLines = 1
                        )

                        // asterisk for required field
                        if (multiselectWidget.required) {
                            Text(
                                text = "*",
                                modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                                style = MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.error),
                            )
                        }
                    }

                    // hint text for min and max selected
                    val hint =
                        if (multiselectWidget.hintText.isNotBlank()) {
                            // A non-blank custom hint always takes precedence over the generated
                            // min/max hint.
                            multiselectWidget.hintText
                        } else if (multiselectWidget.maxSelected != -1 && multiselectWidget.minSelected != -1) {
                            // The default hint is built only when both limits are set, meaning
                            // neither is -1. For example, minSelected 1 and maxSelected 3 turn
                            // {minItems} into 1 and {maxItems} into 3. If either limit is -1, the
                            // hint is empty and no hint Text is drawn.
                            stringResource(R.string.multiselect_default_hint_text)
                                .replace("{minItems}", multiselectWidget.minSelected.toString())
                                .replace("{maxItems}", multiselectWidget.maxSelected.toString())
                        } else {
                            ""
                        }

                    // hint text
                    if (hint.isNotBlank()) {
                        // Localization runs on the finished string, after any min/max numbers have
                        // been substituted.
                        Text(
                            text = hint.localize(),
                            modifier = Modifier.padding(top = 4.dp, bottom = 10.dp),
                            color = colorTools.getColor(
                                multiselectWidget.text.helper.color,
                                ColorTools.FallbackColor.BLACK77
                            ).toComposeColor(),
                            fontSize = multiselectWidget.text.helper.size.sp,
                            fontStyle = if (multiselectWidget.text.helper.italic) FontStyle.Italic else FontStyle.Normal,
                            fontWeight = FontWeight(multiselectWidget.text.helper.weight)
                        )
                    }
                }

                // options
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    if (widgetData.isNotEmpty()) {

                        // The loop variable shadows the outer list, so inside the click lambda
                        // widgetData means the single option that was tapped.
                        for (widgetData in widgetData) {
                            RenderMultiSelectItem(
                                widgetData,
                                selectedValues,
                                colorTools,
                                multiselectWidget.optionsStyle,
                                viewModel.json,
                            ) {
                                // Membership uses JsonElement equality, so a tap removes a present
                                // element and otherwise appends it. Selection order therefore
                                // follows tap order, and this handler itself does not check
                                // minSelected or maxSelected.
                                if (selectedValues.contains(widgetData)) {
                                    selectedValues.remove(widgetData)
                                } else {
                                    selectedValues.add(widgetData)
                                }
                                // The payload is the full current selection, not the tapped item.
                                // For example, with [a] selected, tapping b sends the JSON array
                                // [a,b], and tapping a after that sends [b].
                                sendEvent("on_change", json.encodeToString<List<JsonElement?>>(selectedValues.toList()))
                            }
                        }
                    } else {
                        // Two skeleton rows stand in while the option list is still empty.
                        repeat(2) {
                            RenderCheckboxGroupSkeletonItem()
                        }
                    }
                }

                // The validation text appears below the options and only while the message is
                // non-blank.
                if (validateMessage.value.isNotBlank()) {
                    Text(
                        text = validateMessage.value.localize(),
                        modifier = Modifier.padding(top = 8.dp),
                        style = MaterialTheme.typography.caption.copy(
                            color = MaterialTheme.colors.error
                        )
                    )
                }
            }
        }
    }
}

@Composable
private fun RenderCheckboxGroupSkeletonItem() {
    // The skeleton mirrors an option row, with a label bar at the start and a 22dp square at the
    // end where the checkbox sits.
    Box(
        modifier =
            Modifier.padding(horizontal = 16.dp)
                .fillMaxWidth()
                .heightIn(min = 48.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // The leading label with shimmer animation
        ShimmerAnimationComponent(
            width = 200.dp,
            height = 16.dp,
            modifier = Modifier.padding(4.dp)
        )

        // The trailing checkbox with shimmer animation
        ShimmerAnimationComponent(
            width = 22.dp,
            height = 22.dp,
            modifier = Modifier.padding(4.dp).align(Alignment.CenterEnd)
        )
    }
}

// option row: icon, label, checkbox
@Composable
fun RenderMultiSelectItem(
    widgetData: JsonElement,
    selectedValues: SnapshotStateList<JsonElement>,
    colorTools: ColorTools,
    optionsStyle: String,
    json: Json,
    onClick: () -> Unit
) {
    // An element that cannot be decoded into a select option renders nothing, yet it still appears
    // in the parent's loop.
    val option = widgetData.toBffSelectOption(json)
    if (option != null) {
        // Because clickable comes before padding, the whole row, including its 12dp start padding,
        // toggles the option.
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(48.dp)
                .clickable(onClick = onClick).padding(start = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weights 0.82 and 0.18 split the row between the content and the checkbox, so the
            // checkboxes line up at the same position in every row.
            Row(
                modifier = Modifier.weight(0.82f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // icon
                if (listOf("icon-label", "icon").contains(optionsStyle) && option.icon.isNotBlank()) {
                    Box(
                        modifier = Modifier.size(24.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        FontAwesomeIconComponent(
                            option.icon.name,
                            Modifier,
                            color = option.icon.getColorOr("#333333"),
                            colorTools = colorTools,
                            size = option.icon.size
                        )
                    }
                    Spacer(Modifier.width(16.dp))
                }

                // label
                if (listOf("icon-label", "label").contains(optionsStyle)) {
                    // A label is drawn only for the "icon-label" and "label" styles, so any other
                    // optionsStyle leaves only the checkbox.
                    Text(
                        text = option.label.localize(),
                        color = "#333333".toComposeColor()
                    )
                }
            }

            // checkbox
            Checkbox(
                modifier = Modifier.weight(0.18f),
                checked = selectedValues.contains(widgetData),
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(
                    checkedColor = colorTools.accentColor.toComposeColor()
                )
            )
        }
    }
}
