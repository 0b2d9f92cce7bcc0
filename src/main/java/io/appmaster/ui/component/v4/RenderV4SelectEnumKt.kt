/*
 * Renders a form widget as an enum dropdown that allows either one choice or several, using
 * Compose. RenderSelectEnum subscribes the widget through the view model and reads its observable
 * state: visibility, enabled flag, validation, selection and the expanded flag. It then draws an
 * input anchor and a dropdown menu inside a background box. RenderSelectOption draws each menu
 * entry and changes the selection stored on the BffFormWidget. RenderSelectedEnumItem is the
 * input's leading icon; it shows the first selection, an optional clear button and a counter for
 * any further selections.
 */
package io.appmaster.ui.component.v4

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
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toV4EnumInfo
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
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
 * Draws the select, or nothing if the subscription yields null or the widget is hidden. The widget
 * must hold a V4SelectEnum definition, because the cast further down throws for any other type.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun V4RenderData.RenderSelectEnum() {
    // The input type is derived from the wrapper's type array. The string comparison below then
    // chooses between multi-select and single-select behaviour.
    val inputType = BffTargetType.getInputTypeFromArray(widgetWrapper.type)
    // The subscription is keyed on this render data, so the view model is asked again only when
    // the V4RenderData instance changes, not on every recomposition.
    val widget =
        remember(this) {
            viewModel.subscribeFormWidgetV4(
                widgetKey,
                widgetWrapper,
                arrayWidget?.let {
                    // If the array widget JSON cannot be decoded as V4Select, the error is logged
                    // and null is passed on, so the subscription still goes ahead without that
                    // model.
                    try {
                        viewModel.json.decodeFromJsonElement<V4Select>(it)
                    } catch (ex: Exception) {
                        println("JE: toModel, tag=${V4Select::class.java.simpleName}, error=$ex, model=$it LOGS")
                        Napier.e("Failed decode toModel: $it", ex)
                        null
                    }
                },
                focusRequester,
                inputType,
                this,
            )
        } ?: return

    // Only the exact value "multiSelectEnum" turns on multi-select. Any other input type,
    // including null, gives single-select.
    val isMultiSelect = inputType == "multiSelectEnum"
    val visible by remember(this) { widget.visible }
    val enabled by remember(this) { widget.enabled }
    val removeFocus by remember(this) { widget.removeFocus }
    val value = remember(this) { widget.value }
    val validateMessage by remember(this) { widget.validateMessage }
    val validateIcon = remember(this) { widget.validateIcon }
    val validateStatus by remember(this) { widget.validateStatus }
    // The definition is read once per render data and cast. A widget whose definition is not a
    // V4SelectEnum fails here with a ClassCastException.
    val def = remember(this) { widget.widget }.value as V4SelectEnum
    val focusManager = LocalFocusManager.current
    // Keyed on the subscribed widget. Its value is handed to the background box as its reload
    // argument.
    val reloadState = remember(widget) { widget.reload }
    val emptyFocusRequester = remember { FocusRequester() }
    val widgetData = widget.widgetData

    // This runs during composition. Resetting the flag through the view model right away stops
    // focus from being cleared again on every later recomposition.
    if (removeFocus) {
        focusManager.clearFocus()
        viewModel.updateFormWidget(widgetKey, removeFocus = false)
    }

    val modifier = baseModifier(Modifier, def)

    // When the widget is not visible, nothing is emitted, including the margin box.
    if (visible) {
        Box(modifier = mainModifier) {
            V4BackgroundBox(
                def.getBackground(),
                def.getBackgroundColor(),
                colorTools,
                widgetKey,
                viewModel,
                Modifier
                    .bffPadding(parentPadding, margin = def.getMargin())
                    .v4Clip(def.getRadius())
                    .v4DashedBorder(def, ColorTools.FallbackColor.PRIMARY, colorTools),
                reload = reloadState.value,
            ) {
                // This decides only whether a leading icon is shown. In multi-select mode, the
                // first stored value stands for the whole selection.
                val currentValue =
                    when {
                        isMultiSelect -> widget.selectedValues.getOrNull(0)
                        else -> widget.selectedValue.value
                    }
                // The remember call has no key, so the query survives recompositions while the
                // menu is open. The check below empties it on any composition while the menu is
                // closed.
                val searchTextField = remember { mutableStateOf("") }
                // the search query is reset whenever the dropdown is closed
                if (!widget.expanded.value) {
                    searchTextField.value = ""
                }

                ExposedDropdownMenuBox(
                    expanded = widget.expanded.value,
                    onExpandedChange = { widget.expanded.value = it },
                ) {
                    // The input height is passed both to the outlined select and, through the
                    // definition, to the inline chip sizing in RenderSelectedEnumItem.
                    val inputHeight = def.inputHeight.sizeInt
                    // menuAnchor ties the menu's position to this input. The definition's
                    // background is layered on top only when inputBackgroundColor is non-empty;
                    // otherwise the modifier is left unchanged.
                    val inputModifier =
                        modifier
                            .menuAnchor()
                            .then(
                                if (def.inputBackgroundColor.isNotEmpty()) {
                                    Modifier.v4Background(
                                        def.inputBackgroundColor,
                                        ColorTools.FallbackColor.ACCENT_TEXT,
                                        colorTools,
                                        def.getRadius(),
                                    )
                                } else {
                                    Modifier
                                },
                            )
                    // The validation status is mapped to a hex colour for the input colours. Any
                    // status other than ERROR, SUCCESS or WARNING gives an empty string.
                    val statusColor =
                        when (validateStatus) {
                            BpsInputValidateStatus.ERROR -> "#dc3545"
                            BpsInputValidateStatus.SUCCESS -> "#28a745"
                            BpsInputValidateStatus.WARNING -> "#ffc107"
                            else -> ""
                        }

                    // The text field holds the search query, not the selected label; the selection
                    // appears only through the leading icon. When allowSearch is false, the field
                    // is put in read mode.
                    V4OutlinedSelect(
                        value = searchTextField.value,
                        leadingIcon =
                            if (currentValue != null) {
                                { RenderSelectedEnumItem(widget, def, isMultiSelect) }
                            } else {
                                null
                            },
                        height = inputHeight,
                        modifier = inputModifier,
                        readMode = def.allowSearch.not(),
                        placeholder =
                            if (def.placeholder.isNotBlank()) {
                                { Text(localize(def.placeholder), style = def.getFont().textStyle(colorTools)) }
                            } else {
                                null
                            },
                        textStyle = def.getFont().textStyle(colorTools),
                        label =
                            if (def.label.isNotBlank()) {
                                { Text(localize(def.label), style = def.getFont().textStyle(colorTools)) }
                            } else {
                                null
                            },
                        colors =
                            WidgetRender.getV4InputColors(
                                def.getFont(),
                                def.placeholderColor,
                                statusColor,
                                colorTools,
                                def.borderless || def.borderWidth.sizeInt == 0,
                            ),
                        enabled = enabled,
                        supportingText =
                            if (def.assistiveText.isNotBlank() || validateMessage.isNotBlank()) {
                                { Text(validateMessage.ifBlank { localize(def.assistiveText) }) }
                            } else {
                                null
                            },
                        shape = V4RoundedCornerShape(def.inputRadius),
                        borderWidth = def.borderWidth.sizeInt,
                        onValueChange = { searchTextField.value = it },
                        trailingIcon = {
                            ExposedDropdownMenuDefaults.TrailingIcon(expanded = widget.expanded.value)
                        },
                    )
                    // Closing through dismiss only clears the expanded flag. The search query is
                    // then emptied on the next composition.
                    ExposedDropdownMenu(
                        expanded = widget.expanded.value,
                        onDismissRequest = { widget.expanded.value = false },
                        modifier = Modifier.background(Color.White),
                    ) {
                        // The filter tests each item's JSON text, as given by
                        // JsonElement.toString, without regard to case, not its localized label.
                        // For example, a query may match quotes, keys or raw values inside the
                        // item. A blank query shows every item.
                        widgetData
                            .filter { item ->
                                searchTextField.value.isBlank() ||
                                    item.toString().contains(searchTextField.value, ignoreCase = true)
                            }.forEach { item ->
                                RenderSelectOption(item, widget, isMultiSelect)
                            }
                    }
                }
            }
        }
    }
}

/** An enum select's menu item, called with the render data as first argument. */
@Composable
internal fun RenderSelectOption(renderData: V4RenderData, item: JsonElement, widget: BffFormWidget, isMultiSelect: Boolean) =
    renderData.RenderSelectOption(item, widget, isMultiSelect)

/**
 * Draws one menu entry. Items that cannot be turned into enum info are skipped without output.
 */
@Composable
private fun V4RenderData.RenderSelectOption(
    item: JsonElement,
    widget: BffFormWidget,
    isMultiSelect: Boolean = false,
) {
    val enumInfo =
        item.toV4EnumInfo(
            json,
        ) ?: return

    // Selection is found by JsonElement equality with the stored value or values. The same check
    // drives the label colour, the check mark and the click behaviour.
    val isSelected =
        if (isMultiSelect) {
            widget.selectedValues.contains(item)
        } else {
            widget.selectedValue.value == item
        }
    val iconColor = if (isSelected) "#3430FF" else "#000000"
    DropdownMenuItem(
        text = {
            Text(localize(enumInfo.label), color = iconColor.toComposeColor())
        },
        onClick = {
            if (isMultiSelect) {
                // In multi-select mode, a click adds or removes the item and leaves the menu open
                // so that more items can be picked.
                if (isSelected) widget.selectedValues.remove(item) else widget.selectedValues.add(item)
            } else {
                // In single-select mode, a click replaces the selection and closes the menu.
                widget.selectedValue.value = item
                widget.expanded.value = false
            }
        },
        trailingIcon = {
            if (isSelected) {
                FontAwesomeIconComponent(
                    "fa-solid fa-check fa-fw",
                    size = 18,
                    color = iconColor,
                    colorTools = colorTools,
                )
            }
        },
        colors = MenuDefaults.itemColors(),
    )
}

/**
 * Shown inside the input only when a selection exists. It displays only the first value, because
 * the same getOrNull(0) rule is used in RenderSelectEnum.
 */
@Composable
private fun V4RenderData.RenderSelectedEnumItem(
    widget: BffFormWidget,
    vse: V4SelectEnum,
    isMultiSelect: Boolean = false,
) {
    val item: JsonElement? =
        when {
            isMultiSelect -> widget.selectedValues.getOrNull(0)
            else -> widget.selectedValue.value
        }

    if (item != null) {
        val enumInfo =
            item.toV4EnumInfo(
                json,
            )

        // If the stored value cannot be turned into enum info, nothing is drawn, even though a
        // leading icon slot was requested.
        if (enumInfo != null) {
            val backgroundColor = "#CECECE".toComposeColor()

            // The chip is 16 dp shorter than the input, with a floor of 24 dp. For example, an
            // input height of 48 gives 32 dp, while 30 gives 14, which is raised to 24 dp.
            val inlineInputHeight = vse.inputHeight.sizeInt - 16
            val inlineInputSize = inlineInputHeight.coerceAtLeast(24).dp

            val padding = 6.dp

            Row(
                horizontalArrangement = Arrangement.spacedBy(padding, Alignment.Start),
            ) {
                // In multi-select mode, the first value is drawn as a bordered chip of its own
                // width. In single-select mode, the row fills the width and SpaceBetween pushes
                // the clear button to the end.
                Row(
                    modifier =
                        Modifier
                            .defaultMinSize(minHeight = inlineInputSize)
                            .then(
                                if (isMultiSelect) {
                                    Modifier.border(1.dp, backgroundColor, RoundedCornerShape(padding))
                                } else {
                                    Modifier.fillMaxWidth()
                                },
                            ).padding(horizontal = padding),
                    horizontalArrangement =
                        if (isMultiSelect) {
                            Arrangement.spacedBy(padding, Alignment.Start)
                        } else {
                            Arrangement.SpaceBetween
                        },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(padding, Alignment.Start),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            localize(enumInfo.label),
                        )
                    }
                    // The clear button in multi-select mode removes only the displayed first
                    // value, so the next value moves forward. In single-select mode it sets the
                    // selection to null, which also removes this icon.
                    if (vse.clearable) {
                        Box(
                            modifier =
                                Modifier
                                    .size(22.dp)
                                    .clip(CircleShape)
                                    .background(backgroundColor)
                                    .clickable {
                                        if (isMultiSelect) {
                                            widget.selectedValues.remove(item)
                                        } else {
                                            widget.selectedValue.value = null
                                        }
                                    },
                            contentAlignment = Alignment.Center,
                        ) {
                            FontAwesomeIconComponent(
                                "fa-solid fa-xmark fa-fw",
                                size = 18,
                                color = "#FFFFFF",
                                colorTools = colorTools,
                            )
                        }
                    }
                }

                // in multi-select mode the remaining selections are shown as a counter
                if (isMultiSelect && widget.selectedValues.size > 1) {
                    // The counter square uses the same size as the chip's minimum height. For
                    // example, three selections show the first label followed by "+2".
                    Box(
                        modifier =
                            Modifier
                                .size(inlineInputSize)
                                .border(1.dp, backgroundColor, RoundedCornerShape(padding)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "+" + (widget.selectedValues.size - 1),
                        )
                    }
                }
            }
        }
    }
}
