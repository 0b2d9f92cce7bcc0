/*
 * Draws the checkbox for one option of a custom checkbox group, colored from the group's color
 * settings. Tapping it toggles that option's membership in the widget's selected values. After
 * each selection change the view model gets a debounced change notice for the wrapper's key, so
 * the new selection is reported once the debounce delay has passed. Nothing is composed when the
 * changed flags show no change and the composer is skipping.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.util.CheckboxDefaults
import io.appmaster.ui.util.V4Checkbox
import io.appmaster.ui.util.getComposeColor
import kotlinx.serialization.json.JsonElement

class CheckboxOptionLambda(
    private val checkboxGroup: V4CheckboxGroup,
    private val colorTools: ColorTools,
    private val checked: Boolean,
    private val checkedState: MutableState<Boolean>,
    private val widget: BffFormWidget,
    private val element: JsonElement,
    private val viewModel: BffViewModel,
    private val renderData: V4RenderData,
    private val wrapper: V4WidgetWrapper
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0x0000000b) != 0x00000002 || !composer.skipping) {
            if (isTraceInProgress())
                traceEventStart(1034759040, changed, -1, "io.appmaster.ui.component.v4.RenderCheckboxOption.<anonymous>.<anonymous>.<anonymous> (RenderV4CheckboxGroupCustom.kt:191)")
            val checkboxData = checkboxGroup.toCheckbox()
            val checkedColor = colorTools.getComposeColor(checkboxGroup.checkedColor)
            // The unchecked color is used only as the unchecked border color; color slots not
            // passed here keep their CheckboxDefaults values.
            val unChecked = colorTools.getComposeColor(checkboxGroup.uncheckedColor)
            val checkedBorder = colorTools.getComposeColor(checkboxGroup.checkedBorder)
            val checkedMark = colorTools.getComposeColor(checkboxGroup.checkmarkColor)
            val themeColors = CheckboxDefaults.colors(
                checkedCheckmarkColor = checkedMark,
                checkedBoxColor = checkedColor,
                checkedBorderColor = checkedBorder,
                uncheckedBorderColor = unChecked
            )
            // Whether the box accepts taps comes from checkedState, not from checked, which only
            // sets what is drawn.
            val enabled = checkedState.value
            V4Checkbox(
                state = checked,
                checkboxData = checkboxData,
                onCheckedChange = {
                    if (checked) widget.selectedValues.remove(element) else widget.selectedValues.add(element)
                    viewModel.onDebounceTextChanged(renderData.debounce ?: 0, wrapper, wrapper.key)
                },
                enabled = enabled,
                colors = themeColors
            )
            if (isTraceInProgress())
                traceEventEnd()
        } else
            composer.skipToGroupEnd()
    }
}
