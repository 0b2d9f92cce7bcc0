/*
 * Toggles one option in a form widget's selected values and then reports an "on_change" action to
 * the supervisor through the view model, using the widget key and the default item parameters.
 */
package app.render.lambda

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class CheckboxToggleOnChangeAction(private val widget: BffFormWidget,
                            private val renderData: V4RenderData,
                            private val element: JsonElement,
                            private val selected: Boolean): () -> Unit {
    override fun invoke() {
        // selected is the state before the click, so a selected element is removed and an
        // unselected one is added.
        if (selected) {
            widget.selectedValues.remove(element)
        } else {
            widget.selectedValues.add(element)
        }
        renderData.viewModel.sendActionToSupervisorFromWidget(renderData.widgetWrapper, "on_change", renderData.bpsWidgetKey, itemParams = renderData.defaultItemParams())
    }
}
