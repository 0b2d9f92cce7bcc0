/*
 * Handles a tap on one option by flipping the shared expanded state and then sending the option,
 * serialized as JSON, to the supervisor as on_option_tap.
 */
package app.render.lambda

import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel

internal class OptionTapAction(
  private val expandedState: MutableState<Boolean>,
  private val viewModel: BffViewModel,
  private val widgetWrapper: V4WidgetWrapper,
  private val renderData: V4RenderData,
  private val option: V4Option
) : Function0<Unit> {
  public override operator fun invoke() {
    // The flip happens before the action is sent, so the expanded state has already changed when
    // the supervisor is told.
    expandedState.value = !expandedState.value
    viewModel.sendActionToSupervisorFromWidget(widgetWrapper, "on_option_tap", renderData.bpsWidgetKey, viewModel.json.encodeToJsonElement(V4Option.serializer(), option), renderData.defaultItemParams())
  }
}
