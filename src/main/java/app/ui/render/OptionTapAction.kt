/*
 * Handles a tap on one option: it flips a shared selected flag, then reports an on_option_tap
 * event. The event carries the option as JSON and the render data's default item parameters.
 */
package app.ui.render

import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.record.BffOption
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.BffViewModel
import kotlinx.serialization.json.encodeToJsonElement

class OptionTapAction(
    private val selectedState: MutableState<Boolean>,
    private val viewModel: BffViewModel,
    private val wrapper: BffWidgetWrapper,
    private val renderData: WidgetRenderData,
    private val option: BffOption
) : (() -> Unit) {

    override fun invoke() {
        // The flag is toggled before the event is sent, so the UI shows the new selection even if
        // sending throws. Two taps restore the original value.
        selectedState.value = !selectedState.value
        viewModel.sendActionToSupervisorFromWidget(
            widget = wrapper,
            event = "on_option_tap",
            key = renderData.bpsWidgetKey,
            params = viewModel.json.encodeToJsonElement(option),
            itemParams = renderData.defaultItemParams()
        )
    }

}
