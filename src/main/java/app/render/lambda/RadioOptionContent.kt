/*
 * Draws one radio-group option with the checkbox widget. The radio group is converted with
 * toCheckbox, and its checked, unchecked, border and checkmark colors are resolved through the
 * form's colorTools into checkbox colors.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.CheckboxDefaults
import io.appmaster.ui.util.V4Checkbox
import io.appmaster.ui.util.getComposeColor
import kotlinx.serialization.json.JsonElement

@Composable
internal fun RadioOptionContent(
    radioGroup: V4RadioGroup,
    renderData: V4RenderData,
    value: Boolean,
    selectedValue: MutableState<Boolean>,
    widget: BffFormWidget,
    optionValue: JsonElement,
) {
    val checkboxGroup = radioGroup.toCheckbox()
    val radioActiveColor = renderData.colorTools.getComposeColor(radioGroup.checkedColor)
    val radioInactiveColor = renderData.colorTools.getComposeColor(radioGroup.uncheckedColor)
    val radioCheckedBorderColor = renderData.colorTools.getComposeColor(radioGroup.checkedBorder)
    val checkboxColors = CheckboxDefaults.colors(
        checkedColor = radioActiveColor,
        checkmarkColor = renderData.colorTools.getComposeColor(radioGroup.checkmarkColor),
        checkedBorderColor = radioCheckedBorderColor,
        uncheckedColor = radioInactiveColor
    )
    // The callback ignores the new checked flag and decides from value. Tapping the checked option
    // stores null, which clears the selection, and tapping any other option stores its value, so
    // widget.selectedValue holds at most one option. The change then goes to the view model with a
    // debounce of 0 when none is set. The control is enabled only while selectedValue.value is
    // true.
    V4Checkbox(
        checked = value,
        widget = checkboxGroup,
        onCheckedChange = {
            widget.selectedValue.value = if (value) null else optionValue
            renderData.viewModel.onDebounceTextChanged(
                debounce = renderData.debounce ?: 0,
                widgetWrapper = renderData.widgetWrapper,
                widgetKey = renderData.widgetWrapper.key
            )
        },
        enabled = selectedValue.value,
        colors = checkboxColors,
    )
}
