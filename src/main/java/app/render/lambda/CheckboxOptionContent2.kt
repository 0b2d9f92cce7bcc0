/*
 * Draws one checkbox option row in two parts, each under its own LocalContentColor: the checkbox
 * indicator first, then the label content. Both colors come from menuColors and follow
 * checkedState, so flipping that state recolors the icon and the label on the next recomposition.
 * The constructor only captures what the two inner lambdas need, and invoke forwards those values
 * unchanged.
 */
package app.render.lambda

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MenuItemColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentComposer
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4CheckboxGroup
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.component.v4.textColorV4
import io.appmaster.ui.component.v4.trailingIconColorV4
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

/**
 * Content of a checkbox option in RenderCheckboxOption.
 * Wraps CheckboxOptionLambda and CheckboxOptionContentLambda in their respective content
 * color contexts for the checkbox indicator and label text.
 */
class CheckboxOptionContent2(
    private val menuColors: MenuItemColors,
    private val checkedState: MutableState<Boolean>,
    private val checkboxGroup: V4CheckboxGroup,
    private val colorTools: ColorTools,
    private val enabled: Boolean,
    private val widget: BffFormWidget,
    private val element: JsonElement,
    private val viewModel: BffViewModel,
    private val renderData: V4RenderData,
    private val widgetWrapper: V4WidgetWrapper,
    private val rowScope: RowScope,
    private val widgetRender: WidgetRender,
    private val index: Int,
    private val indices: List<Int>,
    private val model: BffModel,
) {
    @Composable
    operator fun invoke() {
        // The icon color is looked up with the current checked value, and this provider wraps only
        // the checkbox block, so the label below does not inherit that color.
        CompositionLocalProvider(LocalContentColor provides menuColors.trailingIconColorV4(checkedState.value)) {
            // The trailing call invokes the built lambda at once with this composer, inside the
            // provider, so the checkbox reads the icon color.
            CheckboxOptionLambda(
                checkboxGroup,
                colorTools,
                enabled,
                checkedState,
                widget,
                element,
                viewModel,
                renderData,
                widgetWrapper,
            )(currentComposer, 0)
        }
        // The text color holder is read through its value inside the provider below, and reading
        // checkedState.value here ties this part to the checked flag as well.
        val contentColor = menuColors.textColorV4(checkedState.value)
        CompositionLocalProvider(LocalContentColor provides contentColor.value) {
            // The label receives index, indices and model so it can render the option's own
            // widget, and it is invoked with currentComposer and 0 in the same way as the checkbox
            // above.
            CheckboxOptionContentLambda(
                checkboxGroup,
                rowScope,
                widgetRender,
                renderData,
                index,
                widgetWrapper,
                indices,
                viewModel,
                element,
                model,
            )(currentComposer, 0)
        }
    }
}
