/*
 * Handles a checkbox change for one option. It ignores the value passed in and goes by the
 * captured checked flag, removing the element if checked and adding it if not. It then sends a
 * debounced change notice, with a null debounce counted as 0.
 */
package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

class CheckboxSelectLambda(
    private val checked: Boolean,
    private val widget: BffFormWidget,
    private val element: JsonElement,
    private val viewModel: BffViewModel,
    private val renderData: V4RenderData,
    private val wrapper: V4WidgetWrapper
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        if (checked) widget.selectedValues.remove(element) else widget.selectedValues.add(element)
        viewModel.onDebounceTextChanged(renderData.debounce ?: 0, wrapper, wrapper.key)
    }
}
