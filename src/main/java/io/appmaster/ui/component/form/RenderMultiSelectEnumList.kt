/*
 * Renders a multi-select enum form widget as a labelled list of checkbox rows. The extension
 * subscribes to the widget's form state through the view model, which supplies the widget config,
 * visibility, selected values, enum options and validation message, and it asks the view model to
 * load the enum's values. It then draws the label with an optional required asterisk, a hint, one
 * row per option and any validation error. Each row toggles its option's value in the shared
 * selected-values list. Shimmer placeholder rows stand in while the option list is still empty.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.ColorTools.FallbackColor
import io.appmaster.sdk.entity.BffEnum
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.ui.R
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.ShimmerAnimationComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.toComposeColor

@Composable
fun WidgetRenderData.RenderMultiSelectEnumList() {
    val data = this
    // The subscription is remembered per render data, so it is made once for each data instance;
    // if it returns null the widget renders nothing at all.
    val wItem = remember(data) {
        data.viewModel.subscribeFormWidget3(
            data.widgetKey,
            data.widgetWrapper,
            renderData = data,
        )
    } ?: return

    // The cast throws a ClassCastException when the subscribed widget is not a BffMultiSelectEnum.
    val bmse = remember(data) { wItem.widget }.value as BffMultiSelectEnum
    val wVisible = remember(data) { wItem.visible }
    // This list is not wrapped in remember. The option click handlers below add to it and remove
    // from it directly, and each checkbox reads its checked state from it.
    val wValue = wItem.values
    val enums = remember(data) { wItem.enumValues }
    val validateMessage = remember(data) { wItem.validateMessage }
    // This runs on first composition and whenever the enum id or widget key changes, and its return value is discarded.
    remember(bmse.enumId, data.widgetWrapper.key) { data.viewModel.getEnumValues(bmse.enumId, data.widgetWrapper.key) }

    // Parent padding and this widget's margin are applied before its width.
    val modifier = data.mainModifier
        .bffPadding(data.parentPadding, margin = bmse.margin)
        .bffWidth(bmse.width, data.fillWidth)

    // While hidden, nothing is emitted, including the hint and the validation message.
    if (wVisible.value) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The header keeps a minimum height of 42dp even when the hint is absent.
            Column(
                modifier = Modifier.heightIn(min = 42.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // With a required field the end padding is dropped here, because the asterisk
                    // carries its own 8dp end padding, so the gap before the hint area stays the
                    // same either way.
                    Text(
                        text = bmse.label.localize(),
                        modifier = Modifier.padding(end = if (bmse.required) 0.dp else 8.dp),
                        color = data.colorTools.getColor(bmse.text.label.color, FallbackColor.BLACK).toComposeColor(),
                        fontSize = bmse.text.label.size.sp,
                        fontStyle = if (bmse.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                        fontWeight = FontWeight(bmse.text.label.weight),
                        letterSpacing = 0.sp,
                        maxLines = 1,
                    )
                    if (bmse.required) {
                        Text(
                            text = "*",
                            modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                            style = MaterialTheme.typography.caption.copy(
                                color = MaterialTheme.colors.error,
                            ),
                        )
                    }
                }

                // An explicit hint wins. Otherwise the default template is used only when both
                // limits are set, that is, neither is -1: with min 1 and max 3, {minItems} becomes
                // 1 and {maxItems} becomes 3. If either limit is -1 the hint is empty and its Text
                // is skipped.
                val hint = when {
                    bmse.hintText.isNotBlank() -> bmse.hintText
                    (bmse.maxSelected != -1 && bmse.minSelected != -1) -> stringResource(R.string.multiselect_default_hint_text)
                        .replace("{minItems}", bmse.minSelected.toString())
                        .replace("{maxItems}", bmse.maxSelected.toString())
                    else -> ""
                }
                if (hint.isNotBlank()) {
                    Text(
                        text = hint.localize(),
                        modifier = Modifier.padding(top = 4.dp, bottom = 10.dp),
                        color = data.colorTools.getColor(bmse.text.helper.color, FallbackColor.BLACK77).toComposeColor(),
                        fontSize = bmse.text.helper.size.sp,
                        fontStyle = if (bmse.text.helper.italic) FontStyle.Italic else FontStyle.Normal,
                        fontWeight = FontWeight(bmse.text.helper.weight),
                    )
                }
            }
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Until options arrive, two skeleton rows are shown. An enum that stays empty
                // keeps showing them.
                if (enums.value.isNotEmpty()) {
                    // The click toggles membership: a present value is removed, and an absent one
                    // is appended. Repeated clicks therefore never add a duplicate through this
                    // path.
                    enums.value.forEach { option ->
                        RenderCheckboxGroupItem(
                            option = option,
                            selectedValues = wValue,
                            colorTools = data.colorTools,
                            optionsStyle = bmse.optionsStyle,
                            onClick = {
                                val optionValue = option.value
                                if (wValue.contains(optionValue)) wValue.remove(optionValue)
                                else wValue.add(optionValue)
                            },
                        )
                    }
                } else {
                    repeat(2) { RenderCheckboxGroupSkeletonItem() }
                }
            }
            // The error text appears only for a non-blank message, below the options.
            if (validateMessage.value.isNotBlank()) {
                Text(
                    text = validateMessage.value.localize(),
                    modifier = Modifier.padding(top = 8.dp),
                    style = MaterialTheme.typography.caption.copy(
                        color = MaterialTheme.colors.error,
                    ),
                )
            }
        }
    }
}

/**
 * Draws one option row. The whole row is clickable, and the checkbox gets a null onCheckedChange,
 * so a tap anywhere in the row goes through onClick. The checkbox is checked when selectedValues
 * contains the option's value.
 */
@Composable
fun RenderCheckboxGroupItem(
    option: BffEnum,
    selectedValues: List<String>,
    colorTools: ColorTools,
    optionsStyle: String,
    onClick: () -> Unit,
) {
    val modifier = Modifier
        .fillMaxWidth()
        .heightIn(min = 48.dp)
        .clickable(onClick = onClick)
        .padding(start = 12.dp)

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The content takes 82% of the row width and the checkbox takes 18%, by weight.
        Row(
            modifier = Modifier.weight(0.82f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is drawn only for the "icon-label" and "icon" styles, and only when the
            // option has a non-blank icon. The label is drawn only for "icon-label" and "label".
            // Any other style string leaves this section empty, with just the checkbox showing.
            if (listOf("icon-label", "icon").contains(optionsStyle) && option.icon.isNotBlank()) {
                Box(
                    modifier = Modifier.size(24.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    FontAwesomeIconComponent(
                        icon = option.icon,
                        modifier = Modifier,
                        size = 18,
                        color = "#333333",
                        colorTools = colorTools,
                    )
                }
                // Puts 16dp between the icon and a following label.
                Spacer(modifier = Modifier.width(16.dp))
            }
            if (listOf("icon-label", "label").contains(optionsStyle)) {
                Text(
                    color = "#333333".toComposeColor(),
                    text = option.label,
                )
            }
        }
        // Only the checked colour is overridden, using the accent colour from colorTools.
        Checkbox(
            modifier = Modifier.weight(0.18f),
            checked = selectedValues.contains(option.value),
            onCheckedChange = null,
            colors = CheckboxDefaults.colors(checkedColor = colorTools.accentColor.toComposeColor()),
        )
    }
}

/**
 * A placeholder shaped like an option row: a 200dp by 16dp bar at the start and a 22dp square at
 * the end, where the checkbox would sit.
 */
@Composable
private fun RenderCheckboxGroupSkeletonItem() {
    // This single value sets both the horizontal padding and the height of the label bar.
    val commonPadding = 16
    val modifier = Modifier
        .padding(horizontal = commonPadding.dp)
        .fillMaxWidth()
        .heightIn(min = 48.dp)

    Box(modifier = modifier, contentAlignment = Alignment.CenterStart) {
        ShimmerAnimationComponent(
            200.dp,
            commonPadding.dp,
            Modifier.padding(4.dp),
        )
        ShimmerAnimationComponent(
            22.dp,
            22.dp,
            Modifier
                .padding(4.dp)
                .align(Alignment.CenterEnd),
        )
    }
}
