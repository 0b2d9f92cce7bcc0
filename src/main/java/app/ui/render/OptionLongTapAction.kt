/*
 * Sends an on_option_long_tap event for one option to the supervisor through the view model. The
 * option is encoded as JSON by the view model's serializer and sent with the render data's default
 * item parameters. Unlike a tap, it changes no local state.
 */
package app.ui.render

import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.record.BffOption
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.encodeToJsonElement

class OptionLongTapAction(
    private val viewModel: BffViewModel,
    private val wrapper: BffWidgetWrapper,
    private val renderData: WidgetRenderData,
    private val option: BffOption
) : (() -> Unit) {

    override fun invoke() {
        viewModel.sendActionToSupervisorFromWidget(
            widget = wrapper,
            event = "on_option_long_tap",
            key = renderData.bpsWidgetKey,
            params = viewModel.json.encodeToJsonElement(option),
            itemParams = renderData.defaultItemParams()
        )
    }

}
