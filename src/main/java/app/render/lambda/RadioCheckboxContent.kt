/*
 * Draws the checkbox-style indicator of one radio option. The radio group is turned into a
 * checkbox widget, its color settings are resolved through colorTools, and changes are routed to
 * InputChangeLambda with the captured widget, element, view model and render data. The shown
 * checked value and the enabled value come from different sources: checked is fixed when the
 * object is built, while enabled reads checkedState.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.util.CheckboxDefaults
import io.appmaster.ui.util.V4Checkbox
import io.appmaster.ui.util.getComposeColor
import kotlinx.serialization.json.JsonElement

/**
 * Checkbox indicator of a radio option in RenderRadioOption, colored from the radio group's settings.
 */
class RadioCheckboxContent(
    private val radioGroup: V4RadioGroup,
    private val colorTools: ColorTools,
    private val checked: Boolean,
    private val checkedState: MutableState<Boolean>,
    private val widget: BffFormWidget,
    private val element: JsonElement,
    private val viewModel: BffViewModel,
    private val renderData: V4RenderData,
    private val widgetWrapper: V4WidgetWrapper,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // V4Checkbox takes a checkbox widget, so the group's settings are converted before the
        // call.
        val checkbox = radioGroup.toCheckbox()
        val checkedBackgroundColor = colorTools.getComposeColor(radioGroup.checkedColor)
        val uncheckedColor = colorTools.getComposeColor(radioGroup.uncheckedColor)
        val checkedBorderColor = colorTools.getComposeColor(radioGroup.checkedBorder)
        // The checkmark color is resolved inline, while the other three colors were resolved just
        // above; enabled follows checkedState.value, not the checked argument.
        V4Checkbox(
            checked = checked,
            widget = checkbox,
            onCheckedChange = InputChangeLambda(checked, widget, element, viewModel, renderData, widgetWrapper),
            colors = CheckboxDefaults.colors(
                checkedColor = checkedBackgroundColor,
                checkmarkColor = colorTools.getComposeColor(radioGroup.checkmarkColor),
                checkedBorderColor = checkedBorderColor,
                uncheckedColor = uncheckedColor,
            ),
            enabled = checkedState.value,
        )
    }
}
