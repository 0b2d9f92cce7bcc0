/*
 * A no-argument toggle for one option. The captured checked flag decides whether the element is
 * removed from or added to the selected values. The view model then gets a debounced update for
 * the wrapper's key, with a null debounce counted as 0.
 */
package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

class OptionToggleAction2(
    private val checked: Boolean,
    private val widget: BffFormWidget,
    private val element: JsonElement,
    private val viewModel: BffViewModel,
    private val renderData: V4RenderData,
    private val wrapper: V4WidgetWrapper
) : () -> Unit {
    override fun invoke() {
        if (checked) widget.selectedValues.remove(element) else widget.selectedValues.add(element)
        viewModel.onDebounceTextChanged(renderData.debounce ?: 0, wrapper, wrapper.key)
    }
}
