/*
 * Renders a form field that shows a label, a comma-joined summary of the chosen enum options and a
 * chevron, and opens a dialog of checkable options when tapped. The field subscribes to its form
 * widget through the view model, asks the view model to load the enum options, and reads
 * visibility, value, options and validation message from remembered state holders. Option rows
 * change the widget's selection list in place. The dialog's Save, Cancel and dismiss paths then
 * close it and push a TextFieldState with that list and a fresh validation result to the view
 * model. renderMultiSelectModalItem draws one option row for the dialog's list.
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
import io.appmaster.sdk.entity.BffEnum
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.ui.R
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.toComposeColor
import java.util.Locale

/**
 * Draws nothing until subscribeFormWidget3 returns a widget. When the widget is hidden, the enum
 * options are still requested but no UI is emitted.
 */
@Composable
fun WidgetRenderData.RenderMultiSelectEnumModal() {
    val viewModel = viewModel

    // Keyed on the receiver, so the subscription is made once per render data rather than on every
    // recomposition. A null result skips everything below.
    val widget = remember(this) {
        viewModel.subscribeFormWidget3(
            widgetKey,
            widgetWrapper,
            renderData = this
        )
    }

    widget?.let {
        // Plain remember without a key, so the open flag starts closed and is not reset when the
        // receiver changes.
        val showMultiSelectModal = remember { mutableStateOf(false) }

        // Each holder is captured once per render data and read through value, so reads below
        // follow updates to the same holder. A new holder exposed by the widget is only picked up
        // when the receiver changes.
        val visibleRemember = remember(this) { it.visible }
        val valueRemember = remember(this) { it.value }
        val enumValuesRemember = remember(this) { it.enumValues }
        val validateMessageRemember = remember(this) { it.validateMessage }

        // The cast throws ClassCastException if the subscribed widget is not a BffMultiSelectEnum.
        // Label, styles, width, placeholder and enum id all come from this object.
        val multiSelectEnum = remember(this) { widget.widget }.value as BffMultiSelectEnum
        // Loads the enum options for this widget once
        remember(this) {
            // Runs on first composition and when the render data changes, not on every
            // recomposition. Its result is ignored.
            viewModel.getEnumValues(multiSelectEnum.enumId, widgetWrapper.key)
        }

        val context = LocalContext.current
        // This is the widget's own state list. The modal items add to it and remove from it
        // directly, so the summary text updates while the dialog is still open. Dismiss and Save
        // only push the list as it stands to the view model. Cancel first puts back the
        // selection held when the dialog opened.
        val selectedValues = widget.values

        // Caps the dialog at 85% of the screen height in dp. For example, 2400 px at density 3.0
        // gives 2400*0.85/3 = 680 dp. The option list gets 80% of that, 544 dp, which leaves room
        // for the title, dividers and button row.
        val configuration = context.resources.displayMetrics
        val screenHeightDp = configuration.heightPixels.toDouble() * 0.85 / configuration.density
        val modalListMaxHeightDp = screenHeightDp * 0.8

        // At least 48 dp tall. The width is resolved by bffWidth from the widget's width and the
        // fillWidth flag.
        val inputModifier =
            Modifier.heightIn(min = 48.dp).bffWidth(multiSelectEnum.width, fillWidth)

        if (visibleRemember.value) {
            // The whole padded field is the tap target that opens the dialog. The lambda is
            // remembered so the modifier receives the same instance on each recomposition.
            val containerModifier = mainModifier.bffPadding(
                parentPadding = parentPadding,
                margin = multiSelectEnum.margin
            ).clickable(
                enabled = true,
                onClick = remember { { showMultiSelectModal.value = true } }
            )

            Box(
                modifier = containerModifier,
                contentAlignment = Alignment.TopStart
            ) {

                Column(
                    modifier = inputModifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Row(
                        modifier = Modifier
                            .padding(end = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier,
                            contentAlignment = Alignment.TopStart
                        ) {
                            // Fixed at 47 dp, which together with the default 1 dp divider under
                            // the field fills the column's 48 dp minimum.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(47.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Label and summary each take half of the row through
                                // weight(0.5f). When the field is required, the asterisk follows
                                // the label and carries its own 8 dp end padding, so the label
                                // drops its own.
                                Row(
                                    modifier = Modifier
                                        .weight(0.5f),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Colour, size, italics and weight come from the widget's
                                    // label text settings, with black as the fallback colour. The
                                    // text wraps to two lines, then ellipsizes.
                                    Text(
                                        text = localize(multiSelectEnum.label),
                                        modifier = Modifier
                                            .padding(end = if (multiSelectEnum.required) 0.dp else 8.dp),
                                        color = colorTools
                                            .getColor(
                                                multiSelectEnum.text.label.color,
                                                ColorTools.FallbackColor.BLACK
                                            )
                                            .toComposeColor(),
                                        fontSize = multiSelectEnum.text.label.size.sp,
                                        fontStyle = if (multiSelectEnum.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                                        fontWeight = FontWeight(multiSelectEnum.text.label.weight),
                                        letterSpacing = 0.sp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 2
                                    )
                                    if (multiSelectEnum.required) {
                                        Text(
                                            text = "*",
                                            style = MaterialTheme.typography.caption.copy(
                                                color = MaterialTheme.colors.error
                                            ),
                                            modifier = Modifier.padding(
                                                start = 4.dp,
                                                end = 8.dp
                                            )
                                        )
                                    }
                                }
                                // Builds the summary by walking the selection in order and looking
                                // each value up among the options, taking the last match. Values
                                // with no option or no label add nothing. A separator follows
                                // every value except one equal to the list's last entry. For
                                // example, selection [b, a] with a=Red and b=Blue gives "Blue,
                                // Red". A blank result falls back to the placeholder, which is
                                // then localized.
                                Text(
                                    text = localize(
                                        selectedValues.fold("") { acc, value ->
                                            enumValuesRemember.value.lastOrNull { it.value == value }
                                                ?.let { enumElement ->
                                                    enumElement.label?.let {
                                                        acc + it + if (value != selectedValues.last()) ", " else ""
                                                    }
                                                } ?: acc
                                        }.ifBlank { multiSelectEnum.placeholder }
                                    ),
                                    modifier = Modifier
                                        .weight(0.5f)
                                        .padding(end = 24.dp),
                                    color = (if (selectedValues.isNotEmpty()) "#333333" else "#777777").toComposeColor(),
                                    fontSize = 15.sp,
                                    textAlign = TextAlign.End,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2
                                )
                            }
                            // Aligned to the box's end over the summary row. The summary's 24 dp
                            // end padding keeps its text clear of the chevron.
                            FontAwesomeIconComponent(
                                name = "fa-regular fa-angle-right",
                                modifier = Modifier
                                    .height(24.dp)
                                    .align(Alignment.CenterEnd),
                                size = 24,
                                color = "#3C3C43",
                                colorTools = colorTools,
                                alpha = 0.33f,
                                useAlpha = true
                            )
                        }
                    }

                    // Composed only while the flag is set, so the dialog and everything remembered
                    // inside this branch leave composition when it closes.
                    if (showMultiSelectModal.value) {
                        // Copy of the selection taken when this branch enters composition. Because
                        // it is forgotten on close, each opening captures the selection current at
                        // that moment.
                        val selectionOnOpen = remember { selectedValues.toList() }
                        // Back or an outside tap closes the dialog and keeps whatever was toggled.
                        // It pushes that selection with the remembered text value and a validation
                        // result computed at that moment.
                        Dialog(
                            onDismissRequest = {
                                showMultiSelectModal.value = false
                                viewModel.updateFormWidget(
                                    widgetKey,
                                    TextFieldState(
                                        valueRemember.value,
                                        selectedValues,
                                        viewModel.validateInputByKey(widgetKey)
                                    )
                                )
                            }
                        ) {
                            // Rectangle with rounded corners inside the dialog
                            Box(
                                modifier = Modifier
                                    .padding(16.dp)
                                    .clip(RoundedCornerShape(4.dp))
                                    .heightIn(max = screenHeightDp.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The white background sits inside the parent's 4 dp rounded clip,
                                // so its corners are rounded too.
                                Column(
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .background(Color.White),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        text = localize(multiSelectEnum.label),
                                        modifier = Modifier
                                            .padding(16.dp),
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.W500,
                                        letterSpacing = 0.sp,
                                        maxLines = 1
                                    )
                                    Divider()
                                    // A lazy list, so long option sets scroll within the capped
                                    // height. Every row receives the same selection list instance,
                                    // so a toggle recomposes both the row's checkbox and the
                                    // summary behind the dialog.
                                    LazyColumn(
                                        modifier = Modifier
                                            .heightIn(max = modalListMaxHeightDp.dp)
                                    ) {
                                        items(enumValuesRemember.value) { enumModel ->
                                            renderMultiSelectModalItem(
                                                enumModel,
                                                selectedValues,
                                                colorTools,
                                                multiSelectEnum.optionsStyle
                                            )
                                        }
                                    }
                                    Divider()
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(12.dp),
                                        horizontalArrangement = Arrangement.End,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // Fixed at 80 dp wide, while the Save box only has a 60 dp
                                        // minimum and can grow with its label.
                                        Box(
                                            modifier = Modifier
                                                .height(32.dp)
                                                .width(80.dp)
                                                .clickable {
                                                    showMultiSelectModal.value = false
                                                    // Cancel sends the remembered text value. Save below
                                                    // sends an empty string instead. Cancel sends the
                                                    // selection held when the dialog opened.
                                                    selectedValues.clear()
                                                    // Clearing and re-adding restores order as well as
                                                    // membership. For example, opening with [a],
                                                    // toggling b on and a off gives [b], and Cancel
                                                    // turns it back into [a].
                                                    selectedValues.addAll(selectionOnOpen)
                                                    // Built after the restore, so the list pushed here
                                                    // is the reverted one. It is the same list object
                                                    // the field reads from, not a copy.
                                                    viewModel.updateFormWidget(
                                                        widgetKey,
                                                        TextFieldState(
                                                            valueRemember.value,
                                                            selectedValues,
                                                            viewModel.validateInputByKey(widgetKey)
                                                        )
                                                    )
                                                },
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            // Locale.ROOT makes the uppercasing independent of the
                                            // device locale, so language-specific case rules do
                                            // not apply.
                                            Text(
                                                text = stringResource(R.string.apm_cancel)
                                                    .uppercase(Locale.ROOT),
                                                modifier = Modifier
                                                    .align(Alignment.Center),
                                                color = colorTools.primaryColor.toComposeColor(),
                                                fontSize = 14.sp,
                                                fontWeight = FontWeight.Medium,
                                                textAlign = TextAlign.Center
                                            )
                                        }
                                        Box(
                                            modifier = Modifier
                                                .height(32.dp)
                                                .widthIn(min = 60.dp)
                                                .clickable {
                                                    // Closes the dialog, then pushes the selection as
                                                    // toggled. Nothing is restored on this path, so Save
                                                    // and dismiss keep the same selection.
                                                    showMultiSelectModal.value = false
                                                    viewModel.updateFormWidget(
                                                        widgetKey,
                                                        TextFieldState(
                                                            "",
                                                            selectedValues,
                                                            viewModel.validateInputByKey(widgetKey)
                                                        )
                                                    )
                                                },
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            Text(
                                                text = stringResource(R.string.apm_save)
                                                    .uppercase(Locale.ROOT),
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
                    // The divider under the field serves as its underline. Any validation message
                    // follows below it in the theme's error colour.
                    Divider()
                    // Blank or whitespace-only messages are treated as no error, and no text is
                    // added.
                    if (validateMessageRemember.value.isNotBlank()) {
                        Text(
                            text = localize(validateMessageRemember.value),
                            modifier = Modifier
                                .padding(top = 8.dp),
                            style = MaterialTheme.typography.caption.copy(
                                color = MaterialTheme.colors.error
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one option row. The whole row is the tap target and toggles the option's value in the
 * shared selection list. Because the list is snapshot state, this row and the field's summary both
 * recompose after each toggle.
 */
@Composable
internal fun renderMultiSelectModalItem(
    enumModel: BffEnum,
    selectedValues: SnapshotStateList<String>,
    colorTools: ColorTools,
    optionsStyle: String
) {
    val enumValue = enumModel.value
    // Toggles this option in the selection
    val onClickAction: () -> Unit = remember(selectedValues, enumValue) {
        {
            if (selectedValues.contains(enumValue)) {
                selectedValues.remove(enumValue)
            } else {
                selectedValues.add(enumValue)
            }
        }
    }

    // Padding of 0 dp before clickable and 16 dp after it lets the ripple span the full row width
    // while the content stays inset.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(0.dp)
            .clickable(
                onClick = onClickAction
            )
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The 40 dp end padding keeps icon and label clear of the checkbox aligned to the box's
        // end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 40.dp)
                .align(Alignment.CenterStart),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // optionsStyle picks the content. "icon-label" shows icon and label, "icon" only the
            // icon, "label" only the label, and any other value neither. The icon and its 16 dp
            // spacer are skipped when the option's icon is blank.
            if (listOf("icon-label", "icon").contains(optionsStyle)) {
                if (enumModel.icon.isNotBlank()) {
                    Box(
                        modifier = Modifier.size(24.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        FontAwesomeIconComponent(
                            name = enumModel.icon,
                            modifier = Modifier,
                            color = "#333333",
                            colorTools = colorTools,
                            size = 18
                        )
                    }
                    Spacer(modifier = Modifier.width(16.dp))
                }
            }

            if (listOf("icon-label", "label").contains(optionsStyle)) {
                Text(
                    text = enumModel.label,
                    color = "#333333".toComposeColor()
                )
            }
        }
        // With onCheckedChange = null the checkbox has no click handling of its own. Taps go to
        // the row's clickable, and the box only reflects whether the value is in the selection.
        Checkbox(
            checked = selectedValues.contains(enumValue),
            onCheckedChange = null,
            modifier = Modifier.align(Alignment.CenterEnd),
            colors = CheckboxDefaults.colors(checkedColor = colorTools.accentColor.toComposeColor())
        )
    }
}
