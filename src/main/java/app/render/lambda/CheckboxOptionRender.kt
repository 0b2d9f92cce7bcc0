/*
 * Draws one checkbox option of a form widget as a composable callable object. Its checked look
 * comes from the constructor flag, its colours come from the checkbox enum resolved through the
 * render data's colour tools, and clicks go to a CheckboxToggleHandler built from the same widget,
 * value and flag.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4CheckboxEnum
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.CheckboxDefaults
import io.appmaster.ui.util.V4Checkbox
import io.appmaster.ui.util.getComposeColor
import kotlinx.serialization.json.JsonElement

class CheckboxOptionRender(
    private val checkboxEnum: V4CheckboxEnum,
    private val renderData: V4RenderData,
    private val checked: Boolean,
    private val checkedState: MutableState<Boolean>,
    private val formWidget: BffFormWidget,
    private val value: JsonElement
) {
    @Composable
    operator fun invoke() {
        // The same checked flag feeds the drawn state and the toggle handler, so a click flips
        // selection relative to the flag captured at construction; enabled follows
        // checkedState.value on each recomposition.
        V4Checkbox(
            checked,
            checkboxEnum.toCheckbox(),
            CheckboxToggleHandler(formWidget, renderData, value, checked),
            enabled = checkedState.value,
            colors = CheckboxDefaults.colors(
                checkedColor = renderData.colorTools.getComposeColor(checkboxEnum.checkedColor),
                checkmarkColor = renderData.colorTools.getComposeColor(checkboxEnum.checkmarkColor),
                checkedBorderColor = renderData.colorTools.getComposeColor(checkboxEnum.checkedBorder),
                uncheckedBorderColor = renderData.colorTools.getComposeColor(checkboxEnum.uncheckedColor)
            )
        )
    }
}
