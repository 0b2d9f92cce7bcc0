/*
 * Renders one option of a checkbox group as a composable lambda object. Colors for the checkbox
 * come from the group's style, resolved through renderData.colorTools. Clicking the option adds
 * selectedValue to, or removes it from, the form widget's selectedValues. It then asks the view
 * model for a debounced update keyed by the wrapper's key, with a missing debounce passed as 0.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.CheckboxDefaults
import io.appmaster.ui.util.V4Checkbox
import io.appmaster.ui.util.getComposeColor
import kotlinx.serialization.json.JsonElement

internal class CheckboxGroupOptionBox(
    private val checkboxGroup: V4CheckboxGroup,
    private val renderData: V4RenderData,
    private val selected: Boolean,
    private val checkedState: MutableState<Boolean>,
    private val widget: BffFormWidget,
    private val selectedValue: JsonElement,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val checkbox = checkboxGroup.toCheckbox()
        val checkedColor = renderData.colorTools.getComposeColor(checkboxGroup.checkedColor)
        // The group's unchecked color is used only as the unchecked border; no unchecked fill
        // color is passed to CheckboxDefaults.colors.
        val uncheckedColor = renderData.colorTools.getComposeColor(checkboxGroup.uncheckedColor)
        val checkedBorderColor: Color = renderData.colorTools.getComposeColor(checkboxGroup.checkedBorder)
        val colors =
            CheckboxDefaults.colors(
                checkedColor = checkedColor,
                checkmarkColor = renderData.colorTools.getComposeColor(checkboxGroup.checkmarkColor),
                checkedBorderColor = checkedBorderColor,
                uncheckedBorderColor = uncheckedColor,
            )
        // The checkbox's enabled flag is read from checkedState, so reading it during composition
        // makes this option recompose when that state changes.
        val enabled: Boolean = checkedState.value
        // Whether to add or remove is decided by `selected` as given at construction, and the
        // Boolean passed to the callback is ignored. A following toggle only reverses this one
        // after the option is rebuilt with the new `selected`.
        val currentCheckedState: Boolean = selected
        val currentWidget = widget
        val element = selectedValue
        // Toggles the option in the widget's selection and notifies the view model.
        val onCheckedChange: (Boolean) -> Unit = {
            if (currentCheckedState) {
                currentWidget.selectedValues.remove(element)
            } else {
                currentWidget.selectedValues.add(element)
            }
            renderData.viewModel.onDebounceTextChanged(
                renderData.debounce ?: 0,
                renderData.widgetWrapper,
                renderData.widgetWrapper.key,
            )
        }
        // The checkmark shows the `selected` constructor flag, not checkedState, so the drawn
        // state follows whoever builds this object.
        V4Checkbox(
            checked = selected,
            widget = checkbox,
            onCheckedChange = onCheckedChange,
            enabled = enabled,
            colors = colors,
        )
    }
}
