/*
 * Renders a single-choice list form widget. It subscribes to the widget's form state, then draws a
 * label row with an optional required asterisk, one tappable row per option with a radio
 * indicator, and any validation message below. While the option list is empty, a shimmer
 * placeholder row is drawn instead. Every option row shares one MutableState holding the selected
 * JSON element. A tap writes the new selection into that state and sends an "on_change" event
 * carrying the encoded selection, or null when the selection is cleared.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffSelectOption
import io.appmaster.sdk.entity.widget.BffSelect
import io.appmaster.ui.app.localize
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.ShimmerAnimationComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidth

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

@Composable
fun WidgetRenderData.RenderSelectList() {
    // The subscription is made once per render data. If it yields null, the early return below
    // leaves this widget with no UI at all.
    val widgetBff = remember(this) {
        viewModel.subscribeFormWidget3(widgetKey, widgetWrapper, renderData = this)
    } ?: return
    val visible = remember(this) { widgetBff.visible }.value
    // This is remembered per render data, so a change of render data takes the new state holder.
    // Every option row reads and writes this one holder.
    val selectedValue = remember(this) { widgetBff.selectedValue }
    val options = widgetBff.widgetData
    val validationError = remember(this) { widgetBff.validateMessage }.value
    // The cast assumes the subscribed widget is a BffSelect; any other widget type throws
    // ClassCastException during composition.
    val widget = remember(this) { widgetBff.widget }.value as BffSelect
    // This sizing goes on the inner column, while mainModifier from the render data goes on the
    // outer Box.
    val modifier = Modifier
        .bffPadding(parentPadding, margin = widget.margin)
        .bffWidth(widget.width, fillWidth)

    if (visible) {
        Box(modifier = mainModifier, contentAlignment = Alignment.TopStart) {
            Column(
                modifier = modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.height(40.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    val captionTextStyle = MaterialTheme.typography.caption
                    Text(
                        text = localize(widget.label),
                        modifier = Modifier
                            .padding(end = if (widget.required) 0.dp else 8.dp),
                        color = colorTools.getColor(widget.text.label.color, ColorTools.FallbackColor.BLACK).toComposeColor(),
                        fontSize = widget.text.label.size.sp,
                        fontStyle = if (widget.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                        fontWeight = FontWeight(widget.text.label.weight),
                        letterSpacing = 0.sp,
                        maxLines = 1
                    )
                    if (widget.required) {
                        Text(
                            text = "*",
                            modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                            style = captionTextStyle.copy(color = MaterialTheme.colors.error)
                        )
                    }
                }
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {

                    // An empty list is treated as still loading and shows the skeleton. An option
                    // list that has items but decodes to nothing shows no rows and no skeleton.
                    if (options.isNotEmpty()) {
                        // map is used only to emit one composable per option, and its result list
                        // is discarded.
                        options.map {
                            RenderMultiSelectItem(it, selectedValue, colorTools,
                                widget.optionsStyle, viewModel.json) {
                                // Tapping the selected option again clears the selection
                                selectedValue.value = if (selectedValue.value == it) {
                                    null
                                } else {
                                    it
                                }
                                // Encoding happens after the state update, so the event reports
                                // the new selection. A cleared selection sends a null payload
                                // rather than encoded JSON.
                                val jsonString = if (selectedValue.value == null) {
                                    null
                                } else {
                                    json.encodeToString<JsonElement?>(selectedValue.value)
                                }
                                sendEvent("on_change", jsonString)
                            }
                        }
                    } else {
                        RenderRadioGroupSkeletonItem()
                    }
                }
                // A blank message hides the error text entirely. Its style takes size, weight and
                // italics from the helper text settings, but its colour is always the theme error
                // colour.
                if (validationError.isNotBlank()) {
                    Text(
                        text = localize(validationError),
                        color = MaterialTheme.colors.error,
                        fontSize = widget.text.helper.size.sp,
                        fontWeight = FontWeight(widget.text.helper.weight),
                        fontStyle = if (widget.text.helper.italic) FontStyle.Italic else FontStyle.Normal,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
            }

        }
    }
}

@Composable
fun RenderMultiSelectItem(
    jsonElement: JsonElement,
    createdValue: MutableState<JsonElement?>,
    colorTools: ColorTools,
    optionsStyle: String,
    json: Json,
    onClick: () -> Unit,
) {
    // An element that fails to decode as a select option renders no row and cannot be tapped. It
    // still counts toward the non-empty check above, so the skeleton is not shown for it.
    jsonElement.toBffSelectOption(json)?.let { subWi ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clickable(onClick = onClick)
                .padding(start = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The weights split the row width. Icon and label take 82% and the radio takes the
            // remaining 18% at the right edge.
            Row(
                modifier = Modifier.weight(0.82f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // "icon-label" shows icon and label, "icon" shows only the icon, and "label" shows
                // only the label. Any other style value leaves just the radio button.
                if (optionsStyle in listOf("icon-label", "icon")) {
                    // A blank icon drops both the icon box and its 16dp spacer, so the label
                    // starts at the row's left padding.
                    if (subWi.icon.isNotBlank()) {
                        Box(
                            modifier = Modifier.size(24.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            FontAwesomeIconComponent(
                                icon = subWi.icon.name,
                                modifier = Modifier,
                                colorTools = colorTools,
                                color = subWi.icon.getColorOr("#333333"),
                                size = subWi.icon.size,
                                )
                        }
                        Spacer(modifier = Modifier.width(16.dp))
                    }
                }

                if (optionsStyle in listOf("icon-label", "label")) {
                    Text(
                        text = localize(subWi.label),
                        color = "#333333".toComposeColor()
                    )
                }
            }

            // With onClick null the radio acts only as an indicator, and the row's clickable is
            // the only touch target. The selected state compares the stored element with this
            // row's element by JsonElement equality.
            RadioButton(
                selected = createdValue.value == jsonElement,
                onClick = null,
                modifier = Modifier.weight(0.18f),
                colors = RadioButtonDefaults.colors(colorTools.accentColor.toComposeColor())
            )

        }
    }
}

/**
 * Draws one placeholder row matching the option row's minimum height of 48dp. A 200x16dp bar at
 * the start stands where the label goes, and a 22x22dp square at the end stands where the radio
 * goes.
 */
@Composable
fun RenderRadioGroupSkeletonItem(){
    Box(
        modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth().heightIn(min = 48.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        ShimmerAnimationComponent(200.dp, 16.dp, modifier = Modifier.padding(4.dp))
        // The extra 22dp padding keeps the square inset from the end edge and clear of the bar
        // drawn at the start.
        ShimmerAnimationComponent(22.dp, 22.dp, modifier = Modifier.padding(22.dp).align(Alignment.CenterEnd))
    }
}
