/*
 * Click action that adds or removes one element in a form widget's selectedValues and then passes
 * the widget wrapper and its key to the view model's onDebounceTextChanged.
 */
package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.JsonElement

class ToggleSelectionAction(
    private val selected: Boolean,
    private val widget: BffFormWidget,
    private val element: JsonElement,
    private val viewModel: BffViewModel,
    private val renderData: V4RenderData,
    private val widgetWrapper: V4WidgetWrapper
) : () -> Unit {
    override fun invoke() {
        // The branch follows selected as captured at construction, not the list's current
        // contents: true removes the element and false adds it.
        if (selected) {
            widget.selectedValues.remove(element)
        } else {
            widget.selectedValues.add(element)
        }
        // The list is changed before this call, and a null renderData.debounce is passed as 0.
        viewModel.onDebounceTextChanged(
            renderData.debounce ?: 0,
            widgetWrapper,
            widgetWrapper.key
        )
    }
}
