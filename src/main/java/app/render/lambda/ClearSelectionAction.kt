/*
 * Click action that drops one JSON element from a form widget's selection.
 */
package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import kotlinx.serialization.json.JsonElement

class ClearSelectionAction(
    private val multiSelect: Boolean,
    private val widget: BffFormWidget,
    private val element: JsonElement
) : () -> Unit {
    override fun invoke() {
        // With multiSelect, only this element is removed from selectedValues. Otherwise the single
        // selectedValue is cleared, whatever value it held.
        if (multiSelect) {
            widget.selectedValues.remove(element)
        } else {
            widget.selectedValue.value = null
        }
    }
}
