/*
 * Adds or removes one option value in a form widget's selected set, then asks the view model to
 * run its debounced change handling for the widget.
 */
package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class CheckboxToggleHandler(
    private val formWidget: BffFormWidget,
    private val renderData: V4RenderData,
    private val optionValue: JsonElement,
    private val isSelected: Boolean
) : (Boolean) -> Unit {
    override fun invoke(newCheckedState: Boolean) {
        // newCheckedState is never read: an option built as selected is removed and any other is
        // added.
        if (isSelected) {
            formWidget.selectedValues.remove(optionValue)
        } else {
            formWidget.selectedValues.add(optionValue)
        }
        // A null debounce is passed as 0.
        renderData.viewModel.onDebounceTextChanged(
            renderData.debounce ?: 0,
            renderData.widgetWrapper,
            renderData.widgetWrapper.key
        )
    }
}
