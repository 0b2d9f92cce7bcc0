/*
 * Reports a long tap on one option to the supervisor through the view model, as the
 * on_option_long_tap action with the option serialized as JSON, along with the widget key and the
 * default item parameters.
 */
package app.render.lambda

import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.BffViewModel

internal class OptionLongTapAction(
  private val viewModel: BffViewModel,
  private val widgetWrapper: V4WidgetWrapper,
  private val renderData: V4RenderData,
  private val option: V4Option
) : Function0<Unit> {
  public override operator fun invoke() {
    viewModel.sendActionToSupervisorFromWidget(widgetWrapper, "on_option_long_tap", renderData.bpsWidgetKey, viewModel.json.encodeToJsonElement(V4Option.serializer(), option), renderData.defaultItemParams())
  }
}
