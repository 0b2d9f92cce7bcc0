package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

/**
 * Toggle checkbox action: adds or removes the element from the selection and notifies the view model.
 * Encapsulates the selected flag, widget reference, element, and render data for toggling checkbox selections.
 */
class CheckboxToggleAction(
    private val widget: BffFormWidget,
    private val renderData: V4RenderData,
    private val element: JsonElement,
    private val selected: Boolean,
) : () -> Unit {
    override fun invoke() {
        // selected is the state before the tap, so a selected element is removed.
        if (selected) {
            widget.selectedValues.remove(element)
        } else {
            widget.selectedValues.add(element)
        }
        // Runs after every toggle; a null debounce counts as 0.
        renderData.viewModel.onDebounceTextChanged(renderData.debounce ?: 0, renderData.widgetWrapper, renderData.widgetWrapper.key)
    }
}
