/*
 * Click action that toggles one option in a form widget's selected values. It then hands the
 * widget to the view model's debounced change handler.
 */
package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.widget.V4RenderData

import kotlinx.serialization.json.JsonElement

class SelectToggleAction(
    val widget: BffFormWidget,
    val renderData: V4RenderData,
    val element: JsonElement,
    val selected: Boolean
) : () -> Unit {
    override fun invoke() {
        // selected is the state captured when the action was built. True removes the element and
        // false adds it.
        if (selected) widget.selectedValues.remove(element) else widget.selectedValues.add(element)
        // A null debounce is passed as 0. The widget wrapper and its key identify which widget
        // changed.
        renderData.viewModel.onDebounceTextChanged(
            renderData.debounce ?: 0,
            renderData.widgetWrapper,
            renderData.widgetWrapper.key
        )
    }
}
