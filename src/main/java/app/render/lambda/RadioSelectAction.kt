/*
 * Click handler for a radio option that sets or clears the form widget's single selectedValue. It
 * then requests a debounced update from the view model.
 */
package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

internal class RadioSelectAction(
    private val widget: BffFormWidget,
    private val renderData: V4RenderData,
    private val selectedValue: JsonElement,
    private val selected: Boolean,
) : () -> Unit {
    override fun invoke() {
        // Clicking the selected option clears the selection.
        widget.selectedValue.value = if (selected) null else selectedValue
        // Runs after the selection is written, with a missing debounce passed as 0.
        renderData.viewModel.onDebounceTextChanged(
            renderData.debounce ?: 0,
            renderData.widgetWrapper,
            renderData.widgetWrapper.key,
        )
    }
}
