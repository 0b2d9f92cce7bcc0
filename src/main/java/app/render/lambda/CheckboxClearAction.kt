package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import kotlinx.serialization.json.JsonElement

/**
 * Clear checkbox action: removes the element from the multi-selection, or clears the single selection.
 * Encapsulates the selected flag, widget reference, and element for clearing checkbox selections.
 */
class CheckboxClearAction(
    private val selected: Boolean,
    private val widget: BffFormWidget,
    private val element: JsonElement,
) : () -> Unit {
    override fun invoke() {
        // When selected is true, only this element leaves selectedValues; otherwise the single
        // selectedValue is cleared, whatever it held.
        if (selected) {
            widget.selectedValues.remove(element)
        } else {
            widget.selectedValue.value = null
        }
    }
}
