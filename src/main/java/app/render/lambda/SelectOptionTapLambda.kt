/*
 * Handles a tap on a select option: it first updates the form widget's selection state, then
 * reports the tap to the supervisor. In single-select mode the tap toggles the one selected value
 * and opens or closes the list. In multi-select mode it adds the value to, or removes it from, the
 * selected values.
 */
package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.record.V4EnumIfon
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

class SelectOptionTapLambda(
    val isMultiSelect: Boolean,
    val formWidget: BffFormWidget,
    val selected: Boolean,
    val optionValue: JsonElement,
    val renderData: V4RenderData,
    val option: V4EnumIfon
) : () -> Unit {
    override fun invoke() {
        if (!isMultiSelect) {
            // Tapping the option that is already selected clears the selection; for example,
            // selected=true sets null, while selected=false stores optionValue.
            formWidget.selectedValue.value = if (selected) null else optionValue
            formWidget.expanded.value = !formWidget.expanded.value
        } else if (selected) {
            formWidget.selectedValues.remove(optionValue)
        } else {
            formWidget.selectedValues.add(optionValue)
        }
        with(renderData) {
            // The event is sent in both modes after local state has changed, with the whole option
            // encoded to JSON as params.
            viewModel.sendActionToSupervisorFromWidget(
                widget = widgetWrapper,
                event = "on_option_tap",
                key = bpsWidgetKey,
                params = viewModel.json.encodeToJsonElement(option),
                itemParams = defaultItemParams()
            )
        }
    }
}
