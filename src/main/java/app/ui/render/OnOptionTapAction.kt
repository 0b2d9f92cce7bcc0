/*
 * Handles a tap on a dropdown option. It flips the expanded state, then reports on_tap for the
 * owning widget and on_option_tap for the option wrapper to the supervisor. Both events carry the
 * option encoded as JSON.
 */
package app.ui.render

import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.record.BffOption
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.BffViewModel

internal class OnOptionTapAction(
    val expandedState: MutableState<Boolean>,
    val model: BffViewModel,
    val wrapper: BffWidgetWrapper,
    val widgetKey: String,
    val data: WidgetRenderData,
    val option: BffOption,
    val optionWrapper: BffWidgetWrapper,
): () -> Unit {
    override fun invoke() {
        // The state is toggled before any event is sent, so the dropdown's expanded flag changes
        // whatever the supervisor does with the events.
        expandedState.value = !expandedState.value
        model.sendActionToSupervisorFromWidget(
            widget = wrapper,
            event = "on_tap",
            key = widgetKey,
            itemParams = data.defaultItemParams(
                record = model.json.encodeToJsonElement(BffOption.serializer(),  option)
            )
        )

        model.sendActionToSupervisorFromWidget(
            widget = optionWrapper,
            event = "on_option_tap",
            key = optionWrapper.key,
            params = model.json.encodeToJsonElement(BffOption.serializer(), option),
            itemParams = data.defaultItemParams()
        )
    }
}
