/*
 * Renders a form select field as a read-only text box that shows the label of the committed choice
 * and opens a dialog listing the options as radio rows. Its state comes from subscribeFormWidget3:
 * the committed value, visibility, validation message, widget settings and option list. The dialog
 * edits a separate draft value through RenderMultiSelectItem. Only Save copies the draft into the
 * committed value, while Cancel resets the draft from it. Gaining focus and dismissing the dialog
 * each send an event carrying the committed value encoded as JSON.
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffSelectOption
import io.appmaster.sdk.entity.widget.BffSelect
import io.appmaster.ui.app.localize
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.BffOutlinedTextField
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.toComposeColor
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Красивое модальное окно для выбора из списка значений
 */
@Composable
fun WidgetRenderData.RenderSelectModal() {
    // Subscribed once per WidgetRenderData receiver. When the subscription yields null, nothing is
    // rendered at all, not even an empty box.
    val widgetData = remember(this) {
        viewModel.subscribeFormWidget3(widgetKey, widgetWrapper, renderData = this)
    }


    if(widgetData != null) {

        // Controls whether the dialog is shown. It is set by the field's focus changes, the arrow
        // button, dismissal, Cancel and Save.
        val modalOpen = remember { mutableStateOf(false) }
        val visible = remember(this){ widgetData.visible }

        // Selection made inside the dialog, applied to selectedValue only on save
        val tempSelectedValue = remember(this) { mutableStateOf<JsonElement?>(widgetData.selectedValue.value) }
        // The same committed state object held by widgetData. Writing to it is how Save publishes
        // the choice, and the field's displayed label is read from it.
        val selectedValue = remember(this) { widgetData.selectedValue }

        // Not wrapped in remember, so each recomposition reads the current option list from
        // widgetData.
        val widgetList = widgetData.widgetData
        val validateMessage = remember(this) { widgetData.validateMessage }

        // The cast throws ClassCastException if the subscribed widget is not a BffSelect. The
        // remembered state is unwrapped with value on every composition.
        val widget = remember(this) { widgetData.widget }.value as BffSelect

        val context = LocalContext.current
        // Converts 85% of the screen height from pixels to dp. For example, 2400 px at density 3
        // gives 2400 × 0.85 / 3 = 680 dp.
        val maxModalHeight = context.resources.displayMetrics.heightPixels * 0.85 /
                context.resources.displayMetrics.density
        // The option list may take 80% of the dialog cap, which is 544 dp in the example above,
        // leaving the rest for the title, dividers and buttons.
        val maxListHeight = maxModalHeight * 0.8

        // A missing parentWidth is passed as -1, and the third argument is true when the widget's
        // width size is -1.
        val modifier = Modifier.bffWidgetWidth(
            widget.width,
            parentWidth ?: -1,
            widget.width.size == -1,
            margin = widget.margin
        )

        // visible is a state, so toggling it shows or removes the whole field, its dialog and its
        // validation text together.
        if (visible.value) {
            Box(modifier = mainModifier, contentAlignment = Alignment.TopStart) {
                Column(
                    modifier = Modifier.bffPadding(parentPadding, margin = widget.margin),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Focus drives the dialog. Gaining focus opens it and sends on_modal_open, and
                    // losing focus sets modalOpen back to false. This path does not touch the
                    // draft, so the draft keeps whatever it last held.
                    val modifierTextField = modifier
                        .onFocusChanged { state ->
                            modalOpen.value = state.isFocused
                            if (state.isFocused) {
                                // A null committed value is passed to sendEvent as null rather
                                // than encoded. Otherwise the element is serialized with the
                                // nullable JsonElement serializer of the imported json instance.
                                val selectedValueEncoded = selectedValue.value?.let { json.encodeToString(
                                    JsonElement.serializer().nullable, it) }
                                sendEvent("on_modal_open", selectedValueEncoded)
                            }

                        }

                    // Matches by structural JsonElement equality and returns the last match, so
                    // among duplicate options the final one wins. A null selection matches no
                    // element of the list.
                    fun findSelectedOption(items: List<JsonElement>, selectedValue: JsonElement?): JsonElement? {
                        return items.lastOrNull { item ->
                            item == selectedValue
                        }
                    }

                    // Yields an empty string when nothing matches or when the matched element
                    // cannot be turned into a select option. Options are parsed with
                    // viewModel.json, the same instance the dialog rows use.
                    fun getSelectedLabel(widgetList: List<JsonElement>, selectedValue: JsonElement?): String {
                        val selectedOption = findSelectedOption(widgetList, selectedValue)
                        return selectedOption?.toBffSelectOption(viewModel.json)?.label?.localize() ?: ""
                    }

                    // Recomputed on each recomposition from the committed value, not the draft, so
                    // the field's text changes only after Save.
                    val selectedLabel = getSelectedLabel(widgetList, selectedValue.value)

                    // The field is read-only with a no-op onValueChange. Its trailing arrow button
                    // copies the committed value into the draft before opening, so that path,
                    // unlike focus, always starts the dialog from the saved choice.
                    BffOutlinedTextField(
                        value = selectedLabel,
                        onValueChange = {},
                        modifier = modifierTextField,
                        readOnly = true,
                        label = {
                            val caption = MaterialTheme.typography.caption
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top
                            ) {
                                // Without a required marker, the label itself carries the 8 dp end
                                // gap. When the field is required, the label drops it and the
                                // asterisk supplies the same 8 dp after its own 4 dp start gap.
                                Text(
                                    text = widget.label.localize(),
                                    modifier = Modifier.padding(end = if (widget.required) 0.dp else 8.dp),
                                    letterSpacing = 0.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2
                                )
                                if (widget.required) {
                                    Text(
                                        text = "*",
                                        modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                                        style = caption.copy(color = MaterialTheme.colors.error)
                                    )
                                }
                            }
                        },
                        placeholder = if (widget.placeholder.isNotBlank()) {
                            {
                                // Built only for a non-blank placeholder. A blank one passes null,
                                // so the field gets no placeholder content.
                                Text(
                                    widget.placeholder.localize(),
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                        } else null,
                        trailingIcon = {
                            TextButton(
                                onClick = {
                                    tempSelectedValue.value = selectedValue.value
                                    modalOpen.value = true
                                },
                                modifier = Modifier.size(38.dp),
                                shape = CircleShape,
                                content = {
                                    FontAwesomeIconComponent("fa-regular fa-angle-down", size = 18, hexColor = "#777777", colorTools = colorTools)
                                }
                            )
                        },
                        singleLine = true
                    )
                    // The dialog exists in composition only while modalOpen is true, so closing it
                    // removes the dialog and its list entirely.
                    if (modalOpen.value) {
                        // A dismiss request sends on_modal_close with the committed value, not the
                        // draft, and closes without resetting the draft.
                        Dialog(
                            onDismissRequest = {
                                val selectedValueEncoded = selectedValue.value?.let { json.encodeToString(JsonElement.serializer().nullable, it) }
                                sendEvent("on_modal_close", selectedValueEncoded)
                                modalOpen.value = false
                            },
                        ) {


                            // Height is capped at maxModalHeight. The 16 dp padding comes before
                            // the clip, so the rounded corners are cut on the area inside that
                            // padding.
                            Box(
                                modifier = Modifier
                                    .padding(16.dp)
                                    .clip(RoundedCornerShape(4.dp))
                                    .heightIn(max = maxModalHeight.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Column(
                                    modifier = Modifier
                                        .align(alignment = Alignment.Center)
                                        .background(color = Color.White),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {

                                    // The title reuses the field label but is limited to one line,
                                    // where the field's label allows two.
                                    Text(
                                        widget.label.localize(),
                                        modifier = Modifier.padding(16.dp),
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.W500,
                                        letterSpacing = 0.sp,
                                        maxLines = 1
                                    )
                                    Divider()
                                    // Each row writes to tempSelectedValue, never to
                                    // selectedValue, so browsing options leaves the form unchanged
                                    // until Save. widget.optionsStyle is passed as the view that
                                    // decides whether a row shows an icon, a label or both.
                                    LazyColumn(
                                        modifier = Modifier.heightIn(max = maxListHeight.dp),
                                        content = {
                                            items(widgetList) { item ->
                                                RenderMultiSelectItem(
                                                    item,
                                                    tempSelectedValue,
                                                    colorTools,
                                                    widget.optionsStyle,
                                                    viewModel.json
                                                )
                                            }
                                        }
                                    )
                                    Divider()
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(12.dp),
                                        horizontalArrangement = Arrangement.End,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Cancel closes the dialog and resets the draft to the
                                        // committed value. Unlike dismissal, it sends no event.
                                        TextButton(
                                            onClick = {
                                                modalOpen.value = false
                                                tempSelectedValue.value = selectedValue.value
                                            },
                                            modifier = Modifier
                                                .height(32.dp)
                                                .width(80.dp),
                                            content = {
                                                Text(
                                                    text = "CANCEL".localize(),
                                                    textAlign = TextAlign.Center,
                                                    color = MaterialTheme.colors.secondary,
                                                    maxLines = 1
                                                )
                                            }
                                        )
                                        // Read during composition, so the button's enabled state
                                        // follows the draft. Tapping the selected row again clears
                                        // the draft to null and disables Save.
                                        val isSaveEnabled = tempSelectedValue.value != null
                                        // Save publishes the draft as the committed value and
                                        // closes the dialog. No event is sent from here.
                                        TextButton(
                                            onClick = {
                                                // Обновляем selectedValue только если нажали "SAVE"
                                                selectedValue.value = tempSelectedValue.value
                                                modalOpen.value = false
                                            },
                                            modifier = Modifier
                                                .height(32.dp)
                                                .widthIn(min = 60.dp),
                                            enabled = isSaveEnabled,
                                            content = {
                                                Text(
                                                    text = "SAVE".localize(),
                                                    textAlign = TextAlign.Center,
                                                    color = MaterialTheme.colors.secondary,
                                                    maxLines = 1
                                                )
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // The validation text sits under the field and stays hidden while the message
                    // is blank.
                    if (validateMessage.value.isNotBlank()) {
                        Text(
                            text = validateMessage.value.localize(),
                            modifier = Modifier.padding(top = 8.dp),
                            style = MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.error)
                        )
                    }
                }

            }
        }
    }
}

/**
 * One option row of the select dialog: optional icon, optional label and a radio button.
 * Clicking the row toggles the option in [selectedValue].
 */
@Composable
fun RenderMultiSelectItem(
    item: JsonElement,
    selectedValue: MutableState<JsonElement?>,
    colorTools: ColorTools,
    view: String,
    json: Json
) {
    // Elements that do not convert to a select option render nothing, so they take no row in the
    // list.
    val option = item.toBffSelectOption(json)
    if (option != null) {
        // The whole row, at least 48 dp tall, is the click target. The radio button below has no
        // click handler of its own.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(0.dp)
                .clickable {
                    // Toggles the selection: tapping the element that is already selected clears
                    // it to null, and any other element replaces it. For example, with A selected,
                    // tapping A gives null and tapping B gives B.
                    selectedValue.value = if (selectedValue.value == item) null else item
                }
                .padding(horizontal = 16.dp)
        ) {
            // The 40 dp end padding keeps the icon and label clear of the radio button aligned at
            // the row's end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 40.dp)
                    .align(Alignment.CenterStart),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An icon is drawn only for the views icon-label and icon, and only when the
                // option's icon is non-blank. The 16 dp spacer after it is added or skipped along
                // with it.
                if (listOf("icon-label", "icon").contains(view) && option.icon.isNotBlank()) {
                    Box(
                        modifier = Modifier.size(24.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // Passes #333333 as the fallback color to getColorOr, and uses the icon's
                        // own size.
                        FontAwesomeIconComponent(
                            option.icon.name,
                            Modifier,
                            color = option.icon.getColorOr("#333333"),
                            colorTools = colorTools,
                            size = option.icon.size
                        )
                    }
                    Spacer(modifier = Modifier.width(16.dp))
                }
                // A label is drawn for the views icon-label and label. Any other view value shows
                // neither icon nor label, leaving only the radio button.
                if (listOf("icon-label", "label").contains(view)) {
                    Text(
                        text = option.label.localize(),
                        color = "#333333".toComposeColor()
                    )
                }
            }
            // Uses the same structural equality as the field label. Equal elements repeated in the
            // list therefore all appear selected at once.
            RadioButton(
                selected = selectedValue.value == item,
                onClick = null,
                modifier = Modifier.align(Alignment.CenterEnd),
                colors = RadioButtonDefaults.colors(selectedColor = colorTools.accentColor.toComposeColor())
            )
        }
    }
}
