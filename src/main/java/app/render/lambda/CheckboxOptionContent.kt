/*
 * Composable content for one checkbox menu option, drawn in a row as checkbox, optional icon, then
 * label. Each part runs under its own LocalContentColor, picked from colors by checkedState.value:
 * the checkbox gets the trailing-icon color, the icon gets the leading-icon color and the label
 * gets the text color.
 */
package app.render.lambda

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MenuItemColors
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4CheckboxEnum
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.component.v4.leadingIconColorV4
import io.appmaster.ui.component.v4.textColorV4
import io.appmaster.ui.component.v4.trailingIconColorV4
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class CheckboxOptionContent(
    private val colors: MenuItemColors,
    private val option: V4Option,
    private val checkedState: MutableState<Boolean>,
    private val checkboxEnum: V4CheckboxEnum,
    private val renderData: V4RenderData,
    private val checked: Boolean,
    private val widget: BffFormWidget,
    private val element: JsonElement,
    private val scope: RowScope
) : (androidx.compose.runtime.Composer, Int) -> Unit {
    /**
     * The three parts are emitted in this fixed order, and p1 is not used.
     */
    override fun invoke(composer: androidx.compose.runtime.Composer, p1: Int) {
        // Colors follow checkedState.value, while the checkbox itself receives both the checked
        // value fixed at construction and the checkedState object.
        CompositionLocalProvider(LocalContentColor provides Color(trailingIconColorV4(colors, checkedState.value).value)) {
            CheckboxOptionRender(checkboxEnum, renderData, checked, checkedState, widget, element)
        }

        // isNotBlank skips the icon for an empty string and for one made only of whitespace, and
        // in that case no leading-icon color is provided.
        if (option.icon.isNotBlank()) {
            CompositionLocalProvider(LocalContentColor provides Color(leadingIconColorV4(colors, checkedState.value).value)) {
                CheckboxOptionIconContent(option, checkboxEnum, renderData)
            }
        }

        CompositionLocalProvider(LocalContentColor provides textColorV4(colors, checkedState.value).value) {
            // Only the label row receives the RowScope.
            CheckboxOptionLabelRow(checkboxEnum, scope, option, renderData)
        }
    }
}
