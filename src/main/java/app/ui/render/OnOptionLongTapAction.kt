/*
 * Handles a long tap on a dropdown option by sending two events to the supervisor through the view
 * model. The first is on_long_tap for the owning widget, with the option serialized as the item
 * record. The second is on_option_long_tap for the selected wrapper, with the option as params.
 */
package app.ui.render

import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.record.BffOption
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.BffViewModel

internal class OnOptionLongTapAction(
    val model: BffViewModel,
    val wrapper: BffWidgetWrapper,
    val widgetKey: String,
    val data: WidgetRenderData,
    val option: BffOption,
    val selectedWrapper: BffWidgetWrapper,
): () -> Unit {
    override fun invoke() {
        model.sendActionToSupervisorFromWidget(
            widget = wrapper,
            event = "on_long_tap",
            key = widgetKey,
            itemParams = data.defaultItemParams(
                record = model.json.encodeToJsonElement(BffOption.serializer(), option)
            )
        )

        // Sent second, and keyed by the selected wrapper's own key rather than widgetKey.
        model.sendActionToSupervisorFromWidget(
            widget = selectedWrapper,
            event = "on_option_long_tap",
            key = selectedWrapper.key,
            params = model.json.encodeToJsonElement(BffOption.serializer(), option),
            itemParams = data.defaultItemParams()
        )
    }

}
