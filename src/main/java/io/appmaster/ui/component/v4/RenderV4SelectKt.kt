/*
 * Renders a server-described select widget as a Material 3 exposed dropdown that supports single
 * or multiple selection and an optional search box. RenderSelect decodes the widget JSON into
 * V4Select and registers it with the view model as a form widget. It then reads that widget's
 * state holders for visibility, enablement, validation and reload, and draws an anchor field with
 * a filtered menu of options. Selection lives in the form widget: selectedValue holds the
 * single-mode choice, selectedValues holds the multi-mode choices, and expanded tracks whether the
 * menu is open. RenderSelectOption writes that state when an option is clicked, and
 * RenderSelectedItem reads it to show the chosen option inside the field.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package io.appmaster.ui.component.v4

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toV4Option
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.ui.app.localize
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeFormWidgetV4
import io.appmaster.ui.util.V4OutlinedSelect
import io.appmaster.ui.util.V4RoundedCornerShape
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.v4Background
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import io.github.aakira.napier.Napier
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Builds the whole select from the receiver's render data; nothing is drawn unless the form widget
 * subscription yields a widget and that widget is visible.
 */
@Composable
fun V4RenderData.RenderSelect() {
    // The exact string "multiSelect" switches every selection read and write below from
    // selectedValue to selectedValues.
    val inputType = BffTargetType.getInputTypeFromArray(widgetWrapper.type)
    // Keyed on the render data, so the widget is subscribed again only when the receiver changes,
    // not on every recomposition.
    val formWidget = remember(this) {
        viewModel.subscribeFormWidgetV4(
            widgetKey,
            widgetWrapper,
            arrayWidget?.let { element ->
                val json = viewModel.json
                // A decode failure is logged to both Logcat and Napier and becomes null instead of
                // an exception, so a malformed select model does not abort composition.
                try {
                    json.decodeFromJsonElement<V4Select>(element)
                } catch (e: Exception) {
                    Log.e("LOGS", "JE: toModel, tag=${V4Select::class.simpleName}, error=$e, model=$element ")
                    Napier.e("Failed decode toModel: $element", e)
                    null
                }
            },
            focusRequester,
            inputType,
            this
        )
    }
    // A null subscription result skips rendering entirely.
    if (formWidget != null) {
        val isMultiSelect = inputType == "multiSelect"
        // Each state holder is remembered once per render data and read through delegation, so a
        // change the view model makes to it recomposes this select.
        val visible by remember(this) { formWidget.visible }
        val enabled by remember(this) { formWidget.enabled }
        val removeFocus by remember(this) { formWidget.removeFocus }
        val value by remember(this) { formWidget.value }
        val validateMessage by remember(this) { formWidget.validateMessage }
        val validateIcon by remember(this) { formWidget.validateIcon }
        val validateStatus by remember(this) { formWidget.validateStatus }
        val widget by remember(this) { formWidget.widget }
        val select = widget as V4Select
        val focusManager = LocalFocusManager.current
        // Unlike the neighbouring states, this one is keyed on the form widget instead of the
        // render data.
        val reload by remember(formWidget) { formWidget.reload }
        val selectFocusRequester = remember { FocusRequester() }
        val widgetData = formWidget.widgetData
        // This flag acts as a one-shot request: focus is cleared, then the flag is reset through
        // the view model so later recompositions do not clear focus again.
        if (removeFocus) {
            focusManager.clearFocus()
            viewModel.updateFormWidget(widgetKey, removeFocus = false)
        }
        val modifier = Modifier.baseModifier(select)
        if (visible) {
            // The outer box hosts the background, which is padded from parentPadding plus the
            // select's margin and then clipped and given a dashed border.
            Box(mainModifier) {
                V4BackgroundBox(
                    select.getBackground(),
                    select.getBackgroundColor(),
                    colorTools,
                    widgetKey,
                    viewModel,
                    Modifier.bffPadding(parentPadding, margin = select.getMargin())
                        .v4Clip(select.getRadius())
                        .v4DashedBorder(select, ColorTools.FallbackColor.PRIMARY, colorTools),
                    reload = reload
                ) {
                    // In multi mode only the first chosen value is read here, because the value
                    // only decides whether the field shows selected content at all.
                    val selectedValue = if (isMultiSelect) {
                        formWidget.selectedValues.getOrNull(0)
                    } else {
                        formWidget.selectedValue.value
                    }
                    // The search text is local to this composition. It is emptied whenever the
                    // menu is closed, so reopening the menu lists every option again.
                    var searchText by remember { mutableStateOf("") }
                    if (!formWidget.expanded.value) {
                        searchText = ""
                    }
                    // Opening or closing the dropdown writes straight into the form widget's
                    // expanded state, which also drives the chevron icon and the menu below.
                    ExposedDropdownMenuBox(
                        expanded = formWidget.expanded.value,
                        onExpandedChange = { formWidget.expanded.value = it }
                    ) {
                        // Null selected content lets the field fall back to its label and
                        // placeholder.
                        val selectedContent: (@Composable () -> Unit)? = if (selectedValue != null) {
                            { RenderSelectedItem(formWidget, select, isMultiSelect) }
                        } else {
                            null
                        }
                        val height = select.inputHeight.sizeInt
                        // menuAnchor positions the dropdown against this field; the input
                        // background is added only when a background color string is configured.
                        val anchorModifier = modifier.menuAnchor().then(
                            if (select.inputBackgroundColor.length > 0) {
                                Modifier.v4Background(
                                    select.inputBackgroundColor,
                                    ColorTools.FallbackColor.ACCENT_TEXT,
                                    colorTools,
                                    select.getRadius()
                                )
                            } else {
                                Modifier
                            }
                        )
                        // Without allowSearch the field cannot be typed into, so searchText stays
                        // empty and the filter below passes every option.
                        val readOnly = !select.allowSearch
                        val placeholder: (@Composable () -> Unit)? = if (select.placeholder.isNotBlank()) {
                            { Text(localize(select.placeholder)) }
                        } else {
                            null
                        }
                        val style = textStyle(select.getFont(), colorTools)
                        val label: (@Composable () -> Unit)? = if (select.label.isNotBlank()) {
                            { Text(localize(select.label)) }
                        } else {
                            null
                        }
                        // Each validation status maps to a fixed hex color and any other status
                        // maps to an empty string. The last argument is true when the select is
                        // borderless or its border width is zero.
                        val colors = WidgetRender.getV4InputColors(
                            select.getFont(),
                            select.placeholderColor,
                            when (validateStatus) {
                                BpsInputValidateStatus.ERROR -> "#dc3545"
                                BpsInputValidateStatus.SUCCESS -> "#28a745"
                                BpsInputValidateStatus.WARNING -> "#ffc107"
                                else -> ""
                            },
                            colorTools,
                            select.borderless || select.borderWidth.sizeInt == 0
                        )
                        // A validation message takes precedence over the assistive text. For
                        // example, message "Required" with assistive "Pick one" shows "Required",
                        // while a blank message shows "Pick one".
                        val supportingText: (@Composable () -> Unit)? =
                            if (select.assistiveText.isNotBlank() || validateMessage.isNotBlank()) {
                                { Text(localize(validateMessage.ifBlank { select.assistiveText })) }
                            } else {
                                null
                            }
                        val shape = V4RoundedCornerShape(select.inputRadius)
                        val borderWidth = select.borderWidth.sizeInt
                        // isError stays false; any validation color reaches the field only through
                        // the status-derived colors computed above.
                        V4OutlinedSelect(
                            searchText,
                            { searchText = it },
                            anchorModifier,
                            height = height,
                            enabled = enabled,
                            readOnly = readOnly,
                            textStyle = style,
                            selectedContent = selectedContent,
                            label = label,
                            placeholder = placeholder,
                            trailingIcon = {
                                FontAwesomeIconComponent(
                                    if (formWidget.expanded.value) "fa-solid fa-chevron-up fa-fw" else "fa-solid fa-chevron-down fa-fw",
                                    Modifier,
                                    18,
                                    select.getFont().color,
                                    colorTools
                                )
                            },
                            supportingText = supportingText,
                            isError = false,
                            shape = shape,
                            colors = colors,
                            borderWidth = borderWidth
                        )
                        // Matching is a case-insensitive substring test on the decoded label, so
                        // "ap" keeps "Apple" and "Grape". While text is typed, elements that do
                        // not decode are dropped; when the text is blank they are passed through,
                        // and RenderSelectOption then draws nothing for them.
                        ExposedDropdownMenu(
                            expanded = formWidget.expanded.value,
                            onDismissRequest = { formWidget.expanded.value = false },
                            modifier = Modifier.background(Color.White)
                        ) {
                            // Options narrowed down by the typed search text
                            widgetData.filter { element ->
                                searchText.isBlank() ||
                                    element.toV4Option(json)?.label?.contains(searchText, ignoreCase = true) == true
                            }.forEach { element ->
                                RenderSelectOption(element, formWidget, isMultiSelect)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one menu entry and toggles or sets the selection on click; an element that does not decode
 * to an option is skipped.
 */
@Composable
private fun V4RenderData.RenderSelectOption(element: JsonElement, formWidget: BffFormWidget, isMultiSelect: Boolean = false) {
    val option = element.toV4Option(json)
    if (option != null) {
        // Selection is found by JsonElement equality against the stored values, so an option
        // counts as selected only if its JSON matches a stored element exactly.
        val isSelected = if (isMultiSelect) {
            formWidget.selectedValues.contains(element)
        } else {
            formWidget.selectedValue.value == element
        }
        // Disabled wins over selected, and selected wins over the option's own label color; a
        // disabled option that is also selected still gets "#000000CC".
        val color = when {
            option.disabled -> "#000000CC"
            isSelected -> "#3430FF"
            else -> option.labelColor
        }
        // The divider is emitted before the item, so it separates this option from the one above
        // it.
        if (option.divided) {
            Divider(Modifier.padding(vertical = 4.dp))
        }
        DropdownMenuItem(
            text = { Text(localize(option.label), color = color.toComposeColor()) },
            onClick = {
                if (isMultiSelect) {
                    // isSelected is captured at composition time. Multi mode toggles membership
                    // and leaves the menu open so more options can be picked.
                    if (isSelected) {
                        formWidget.selectedValues.remove(element)
                    } else {
                        formWidget.selectedValues.add(element)
                    }
                } else {
                    // Single mode replaces the value and closes the menu; clicking the current
                    // choice again keeps it selected rather than clearing it.
                    formWidget.selectedValue.value = element
                    formWidget.expanded.value = false
                }
            },
            leadingIcon = {
                if (option.icon.isNotBlank()) {
                    FontAwesomeIconComponent(option.icon, Modifier, 18, color, colorTools)
                }
            },
            trailingIcon = {
                if (isSelected) {
                    // The check mark shares the text color, so it shows in the selected color
                    // unless the option is disabled.
                    FontAwesomeIconComponent("fa-solid fa-check fa-fw", Modifier, 18, color, colorTools)
                }
            },
            enabled = !option.disabled,
            colors = MenuDefaults.itemColors()
        )
    }
}

/** The selected-item content of a select, called with the render data as first argument. */
@Composable
internal fun RenderSelectedItem(renderData: V4RenderData, widget: BffFormWidget, select: V4Select, selectedFlag: Boolean) =
    renderData.RenderSelectedItem(widget, select, selectedFlag)

/**
 * Shows the first chosen option inside the field with an optional clear button and, in multi mode,
 * a counter for the other chosen values.
 */
@Composable
private fun V4RenderData.RenderSelectedItem(formWidget: BffFormWidget, select: V4Select, isMultiSelect: Boolean = false) {
    val selectedValue = if (isMultiSelect) {
        formWidget.selectedValues.getOrNull(0)
    } else {
        formWidget.selectedValue.value
    }
    if (selectedValue != null) {
        val option = selectedValue.toV4Option(json)
        if (option != null) {
            val borderColor = "#CECECE".toComposeColor()
            // The chip height is the input height minus 16 dp, but never below 24 dp: an input
            // height of 56 gives 40, while 36 gives 20, which is raised to 24.
            val itemHeight = (select.inputHeight.sizeInt - 16).coerceAtLeast(24).dp
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.Start)) {
                // In multi mode the option is a bordered chip sized to its content; in single mode
                // it fills the width and SpaceBetween pushes the clear button to the far end.
                Row(
                    modifier = Modifier.defaultMinSize(minHeight = itemHeight)
                        .then(
                            if (isMultiSelect) {
                                Modifier.border(1.dp, borderColor, RoundedCornerShape(6.dp))
                            } else {
                                Modifier.fillMaxWidth()
                            }
                        )
                        .padding(horizontal = 6.dp),
                    horizontalArrangement = if (isMultiSelect) {
                        Arrangement.spacedBy(6.dp, Alignment.Start)
                    } else {
                        Arrangement.SpaceBetween
                    },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.Start),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        if (option.icon.isNotBlank()) {
                            FontAwesomeIconComponent(option.icon, Modifier, 18, select.getFont().color, colorTools)
                        }
                        Text(localize(option.label))
                    }
                    // Clearing in multi mode removes only the shown first value, so the next
                    // chosen value becomes the one shown. In single mode it sets the value to
                    // null, which removes this content from the field.
                    if (select.clearable) {
                        Box(
                            modifier = Modifier.size(22.dp)
                                .clip(CircleShape)
                                .background(borderColor)
                                .clickable {
                                    if (isMultiSelect) {
                                        formWidget.selectedValues.remove(selectedValue)
                                    } else {
                                        formWidget.selectedValue.value = null
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            FontAwesomeIconComponent(
                                "fa-solid fa-xmark fa-fw",
                                size = 18,
                                color = "#FFFFFF",
                                colorTools = colorTools
                            )
                        }
                    }
                }
                // Counter of the further selected values in multi-select mode
                if (isMultiSelect && formWidget.selectedValues.size > 1) {
                    // The counter is a square the same size as the chip height and lists the
                    // chosen values not shown; with three values selected it reads "+2".
                    Box(
                        modifier = Modifier.size(itemHeight)
                            .border(1.dp, borderColor, RoundedCornerShape(6.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text("+${formWidget.selectedValues.size - 1}")
                    }
                }
            }
        }
    }
}
