/*
 * Handles a tap on one option. Whatever the branch, it then reports the tap to the supervisor as
 * an on_option_tap event carrying the element.
 */
package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class OptionTapAction2(
    private val checked: Boolean,
    private val widget: BffFormWidget,
    private val multiple: Boolean,
    private val element: JsonElement,
    private val renderData: V4RenderData
) : () -> Unit {
    override fun invoke() {
        // An unchecked tap sets the single selected value (null when multiple) and flips the
        // expanded state. A checked tap removes the element when multiple, and adds it otherwise.
        if (!checked) {
            widget.selectedValue.value = if (multiple) null else element
            widget.expanded.value = !widget.expanded.value
        } else {
            if (multiple) widget.selectedValues.remove(element)
            else widget.selectedValues.add(element)
        }
        renderData.viewModel.sendActionToSupervisorFromWidget(
            renderData.widgetWrapper,
            event = "on_option_tap",
            key = renderData.bpsWidgetKey,
            params = element,
            itemParams = renderData.defaultItemParams()
        )
    }
}
