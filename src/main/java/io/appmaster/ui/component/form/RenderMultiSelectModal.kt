/*
 * Renders a form field for picking several options, with the choices made in a dialog.
 * RenderMultiSelectModal subscribes to the form widget through the view model. It draws a row with
 * the label, an optional required asterisk, the chosen labels joined by commas (or the
 * placeholder) and a chevron, and opens a Dialog when the row is clicked. The dialog lists
 * widgetData through RenderMultiSelectItem, which toggles entries directly in the widget's shared
 * selectedValues list, so the field text behind the dialog changes while it is open. Save keeps
 * those toggles, Cancel restores the snapshot taken when the dialog appeared, and a dismiss keeps
 * them; open, close and save each send an event carrying the current selection as JSON.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffSelectOption
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.widget.BffMultiSelect
import io.appmaster.ui.R
import io.appmaster.ui.app.localize
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.toComposeColor

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Draws one option row in the dialog and toggles that option in selectedValues when the row is
 * tapped. The caller's list is mutated in place, so every composable reading it, including the
 * field summary, recomposes with the new selection.
 */
@Composable
fun RenderMultiSelectItem(
    item: JsonElement,
    selectedValues: SnapshotStateList<JsonElement>,
    colorTools: ColorTools,
    view: String,
    json: Json
) {
    // When the element cannot be turned into a select option, nothing is drawn for it, so that
    // entry cannot be selected from the dialog.
    val selectOption = toBffSelectOption(item, json)
    if (selectOption != null) {
        Box(
            modifier = Modifier.fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(0.dp)
                .clickable {
                    // The toggle compares by JsonElement equality: a tapped item that is already
                    // present is removed, otherwise it is appended. Appending at the end means the
                    // list keeps tap order; tapping B and then A yields [B, A], and the field
                    // summary lists labels in that order.
                    if (selectedValues.contains(item)) selectedValues.remove(item)
                    else selectedValues.add(item)
                }
                .padding(horizontal = 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The 40 dp end padding keeps the icon and label clear of the checkbox, which is
            // placed separately at the Box's CenterEnd.
            Row(
                modifier = Modifier.fillMaxWidth()
                    .padding(end = 40.dp)
                    .align(Alignment.CenterStart),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon appears only for the "icon-label" and "icon" styles, and only when the
                // option's icon is not blank. The 16 dp spacer below belongs to the icon, so it is
                // absent whenever the icon is hidden.
                if (listOf(
                        "icon-label",
                        "icon"
                    ).contains(view) && selectOption.icon.isNotBlank()
                ) {
                    // The fixed 24 dp box keeps labels aligned across rows even if individual icon
                    // sizes differ.
                    Box(modifier = Modifier.size(24.dp), contentAlignment = Alignment.Center) {
                        FontAwesomeIconComponent(
                            name = selectOption.icon.name,
                            modifier = Modifier,
                            hexColor = selectOption.icon.getColorOr("#333333"),
                            colorTools = colorTools,
                            size = selectOption.icon.size
                        )
                    }
                    Spacer(modifier = Modifier.width(16.dp))
                }
                // The label appears only for "icon-label" and "label"; the "icon" style shows the
                // icon alone, and any other style value shows only the checkbox.
                if (listOf(
                        "icon-label",
                        "label"
                    ).contains(view)
                ) {
                    Text(
                        text = localize(selectOption.label),
                        color = "#333333".toComposeColor(),
                    )
                }
            }
            // With onCheckedChange null the checkbox only displays state. Taps are handled by the
            // enclosing Box's clickable, so a tap on the checkbox and a tap anywhere else on the
            // row go through the same toggle.
            Checkbox(
                checked = selectedValues.contains(
                    item
                ),
                modifier = Modifier.align(Alignment.CenterEnd),
                onCheckedChange = null,
                colors = CheckboxDefaults.colors(checkedColor = colorTools.accentColor.toComposeColor()),
            )

        }
    }
}

/**
 * Multi-select field whose options are picked in a dialog opened by clicking the field.
 */
@Composable
fun WidgetRenderData.RenderMultiSelectModal() {
    // Keyed on this render data, so the subscription is created again only when a different
    // WidgetRenderData instance composes this field.
    val widget = remember(this@RenderMultiSelectModal) {
        viewModel.subscribeFormWidget3(
            widgetKey = widgetKey,
            widgetWrapper = widgetWrapper,
            renderData = this@RenderMultiSelectModal,
        )
    }

    // A null subscription renders nothing at all, not even the space the field would take.
    if (widget != null) {
        // Not keyed, so whether the dialog is open survives recompositions of this field.
        val modalOpenState = remember {
            mutableStateOf(false)
        }
        // These holders are remembered per render data, and their .value is read during
        // composition, so changes to them recompose the field.
        val visible = remember(this) { widget.visible }
        val selectedValues = widget.selectedValues
        val widgetData = widget.widgetData
        val validateMsg = remember(this) { widget.validateMessage }
        // The cast throws if the widget's value is not a BffMultiSelect, so this composable must
        // only be used for multi-select widgets.
        val select = remember(this) { widget.widget }.value as BffMultiSelect
        val enumValues =
            remember(this) { viewModel.getEnumValues(select.enumId, widgetWrapper.key) }
        val context = LocalContext.current
        // Converts 85% of the screen height from pixels to dp. For example, 2400 px at density 3.0
        // gives 2400 × 0.85 / 3 = 680 dp for the dialog, and the line below gives 544 dp for its
        // option list.
        val dialogHeight = context.resources.displayMetrics.heightPixels * 0.85 / context.resources.displayMetrics.density
        val dialogContentHeight = dialogHeight * 0.8
        // The 48 dp minimum is filled by the 47 dp value row plus the 1 dp Divider under it; a
        // validation message adds its own height below them.
        val rootModifier: Modifier = Modifier.heightIn(min = 48.dp).bffWidth(select.width, fillWidth)
        // When visible is false, neither the field nor its dialog is composed.
        if (visible.value) Box(
            modifier = mainModifier.bffPadding(parentPadding, margin = select.margin)
                .clickable(enabled = true) {
                    modalOpenState.value = true
                    // The selection is copied to a list so the event carries the values as they
                    // were at the moment of the click.
                    val values: List<JsonElement?> = selectedValues.toList()
                    sendEvent(
                        "on_modal_open",
                        json.encodeToString(values)
                    )
                },
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = rootModifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            )
            {
                Row(
                    modifier = Modifier.padding(end = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(contentAlignment = Alignment.TopStart) {
                        Row(
                            modifier = Modifier.fillMaxWidth().height(47.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The label group and the value text each take weight 0.5, so they
                            // split the row's width evenly.
                            Row(
                                modifier = Modifier.weight(
                                    0.5f
                                ),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                Text(
                                    text = localize(select.label),
                                    modifier = Modifier.padding(end = if (select.required) 0.dp else 8.dp),
                                    color = colorTools.getColor(
                                        select.text.label.color,
                                        ColorTools.FallbackColor.BLACK
                                    ).toComposeColor(),
                                    fontSize = select.text.label.size.sp,
                                    fontStyle = if (select.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                                    fontWeight = FontWeight(select.text.label.weight),
                                    letterSpacing = 0.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2

                                )
                                if (select.required) {
                                    Text(
                                        text = "*",
                                        modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                                        style = MaterialTheme.typography.caption.copy(
                                            color = MaterialTheme.colors.error
                                        )
                                    )
                                }
                            }
                            // Builds the summary from selectedValues in selection order, using
                            // labels from the matching widgetData entries. For example, selected
                            // [A, B] whose options are labelled "Red" and "Blue" gives "Red,
                            // Blue".
                            var valueDisplay = ""
                            for (selectedValue in selectedValues) {
                                // Values that have no equal entry in widgetData are skipped and
                                // add no label to the summary.
                                val value = widgetData.findLast { it == selectedValue } ?: continue
                                val selectOption = toBffSelectOption(value, viewModel.json)
                                if (selectOption != null) {
                                    // The comma is left off only for the entry equal to the list's
                                    // last element.
                                    valueDisplay += (if (selectedValue == selectedValues.last())
                                        selectOption.label
                                    else "${selectOption.label}, ")
                                }
                            }
                            // A blank summary falls back to the placeholder. The text is darker
                            // when anything is selected, and its 24 dp end padding keeps it clear
                            // of the chevron drawn over the row's end.
                            Text(
                                text = localize(valueDisplay.ifBlank { select.placeholder }),
                                modifier = Modifier.weight(0.5f)
                                    .padding(end = 24.dp),
                                color = (if (
                                    selectedValues.isNotEmpty()
                                ) "#333333" else "#777777").toComposeColor(),
                                fontSize = 15.sp,
                                textAlign = TextAlign.End,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2
                            )

                        }
                        // The chevron is laid over the end of the 47 dp value row by aligning it
                        // to the Box's CenterEnd rather than placing it inside the row.
                        FontAwesomeIconComponent(
                            "fa-regular fa-angle-right",
                            Modifier.height(24.dp).align(Alignment.CenterEnd),
                            24,
                            "#3C3C43",
                            colorTools,
                            0.33f,
                            useAlpha = true
                        )
                    }
                }
                // The Dialog sits in this Column but opens in its own window, so it does not
                // change the field's layout.
                if (modalOpenState.value) {
                    // This remember sits inside the open branch, so it is dropped when the dialog
                    // closes and captures a fresh snapshot on each opening.
                    val selectionOnOpen = remember { selectedValues.toList() }
                    // Dismissing by back press or an outside tap closes the dialog and reports
                    // on_modal_close with the current selection, keeping the toggles made in the
                    // dialog, unlike Cancel.
                    Dialog(onDismissRequest = {
                        modalOpenState.value = false
                        val values: List<JsonElement?> = selectedValues.toList()
                        sendEvent(
                            "on_modal_close",
                            json.encodeToString(values)
                        )
                    }) {
                        // The dialog is capped at 85% of the screen height computed above.
                        Box(
                            modifier = Modifier
                                .padding(16.dp)
                                .clip(RoundedCornerShape(4))
                                .heightIn(max = dialogHeight.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Column(
                                modifier = Modifier.align(Alignment.Center).background(Color.White),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = localize(select.label),
                                    modifier = Modifier.padding(16.dp),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.W500,
                                    letterSpacing = 0.sp,
                                    maxLines = 1
                                )
                                Divider()

                                // The list is capped at 80% of the dialog height so the title,
                                // dividers and buttons stay visible, and longer option lists
                                // scroll.
                                LazyColumn(modifier = Modifier.heightIn(max = dialogContentHeight.dp)) {
                                    // Every widgetData entry gets a row, and all rows share the
                                    // field's selectedValues list, so each toggle is applied
                                    // immediately.
                                    items(widgetData) { item ->
                                        RenderMultiSelectItem(
                                            item = item,
                                            selectedValues = selectedValues,
                                            colorTools = colorTools,
                                            view = select.optionsStyle,
                                            json = viewModel.json
                                        )
                                    }
                                }

                                Divider()
                                Row(
                                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                                    horizontalArrangement = Arrangement.End,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {

                                    Box(
                                        modifier = Modifier.height(32.dp).width(80.dp).clickable {
                                            // Cancel puts back what was selected when the dialog
                                            // opened. Toggles are applied to selectedValues live,
                                            // so this undoes them.
                                            modalOpenState.value = false
                                            // Clearing and refilling the same list, rather than
                                            // replacing it, keeps the widget and every reader
                                            // pointing at one instance while they recompose with
                                            // the restored values.
                                            selectedValues.clear()
                                            selectedValues.addAll(selectionOnOpen)
                                            // This encodes the selection held when the dialog
                                            // opened.
                                            val values: List<JsonElement?> = selectedValues.toList()
                                            sendEvent(
                                                "on_modal_close",
                                                json.encodeToString(values)
                                            )
                                        },
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        Text(
                                            text = stringResource(
                                                R.string.apm_cancel
                                            ).uppercase(),
                                            modifier = Modifier.align(Alignment.Center),
                                            color = colorTools.primaryColor.toComposeColor(),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                    // Save only closes and reports the selection, because the
                                    // toggles are already in selectedValues.
                                    Box(
                                        modifier = Modifier.height(32.dp).widthIn(min = 60.dp).clickable {
                                            modalOpenState.value = false
                                            val values: List<JsonElement?> = selectedValues.toList()
                                            sendEvent(
                                                "on_modal_save",
                                                json.encodeToString(values)
                                            )
                                        },
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        Text(
                                            text = stringResource(R.string.apm_save).uppercase(),
                                            modifier = Modifier.align(Alignment.Center),
                                            color = colorTools.primaryColor.toComposeColor(),
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }

                            }
                        }
                    }
                }
                Divider()
                // The validation message is drawn under the divider only when it is not blank, so
                // a valid field keeps its 48 dp height.
                if (validateMsg.value.isNotBlank()) {
                    Text(
                        text = localize(validateMsg.value),
                        modifier = Modifier.padding(top = 8.dp),
                        style = MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.error)
                    )
                }

            }
        }
    }

}
