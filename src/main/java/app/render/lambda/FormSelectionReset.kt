/*
 * Clears a selection: multi-select drops only this value from the set, while single select sets
 * the selected value to null whatever it held.
 */
package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import kotlinx.serialization.json.JsonElement

class FormSelectionReset(
    private val isMultiSelect: Boolean,
    private val formWidget: BffFormWidget,
    private val value: JsonElement
) : () -> Unit {
    override fun invoke() {
        if (isMultiSelect) {
            formWidget.selectedValues.remove(value)
        } else {
            formWidget.selectedValue.value = null
        }
    }
}
