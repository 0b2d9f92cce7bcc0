/*
 * Handles a change to one option of a form widget by updating the widget's selection state and
 * then reporting on_change, with the option as JSON, through the view model held by renderData.
 */
package app.render.lambda

import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

internal class OptionToggleAction(
  private val selected: Boolean,
  private val formWidget: BffFormWidget,
  private val multiple: Boolean,
  private val valueElement: JsonElement,
  private val renderData: V4RenderData,
  private val option: V4Option
) : Function0<Unit> {
  public override operator fun invoke() {
    // When selected is true, only the selectedValues collection changes; otherwise only
    // selectedValue and the expanded state change.
    if (selected) {
      if ((multiple)) {
        formWidget.selectedValues.remove(valueElement)
      } else {
        formWidget.selectedValues.add(valueElement)
      }
    } else {
      val newValue: JsonElement? = if ((multiple)) {
        null
      } else {
        valueElement
      }
      formWidget.selectedValue.value = newValue
      val expanded: MutableState<Boolean> = formWidget.expanded
      expanded.value = !expanded.value
    }
    // The report is sent on every path, after the selection state has been updated.
    renderData.viewModel.sendActionToSupervisorFromWidget(renderData.widgetWrapper, "on_change", renderData.bpsWidgetKey, renderData.viewModel.json.encodeToJsonElement(V4Option.serializer(), option), renderData.defaultItemParams())
  }
}
