/*
 * The V4 form sender works like the non-V4 one: when the form widget isn't yet created and the
 * call is forced or has render data, it dispatches on_create and on_show, then sets onCreated.
 * Here on_show is sent without any visibility check, and a null itemKey is passed through as is.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.widget.V4RenderData

internal suspend fun V4FormWidgetOnCreateSender(
    widget: BffFormWidget,
    runOnCreateAnyway: Boolean,
    data: V4RenderData?,
    viewModel: BffViewModel,
    widgetWrapper: V4WidgetWrapper,
    widgetKey: String,
    itemKey: String?,
    itemName: String?,
) {
    // With null data and no forcing, nothing is sent and onCreated stays false, so a later call
    // with data can still fire.
    if (!widget.onCreated && (runOnCreateAnyway || data != null)) {
        viewModel.sendActionToSupervisorFromWidgetAsync(
            widget = widgetWrapper,
            action = "on_create",
            widgetKey = widgetKey,
            item = BffItemParams(
                item = data?.item,
                index = data?.itemIndex,
                key = itemKey,
                itemName = itemName,
            )
        )
        viewModel.sendActionToSupervisorFromWidgetAsync(
            widget = widgetWrapper,
            action = "on_show",
            widgetKey = widgetKey,
            item = BffItemParams(
                item = data?.item,
                index = data?.itemIndex,
                key = itemKey,
                itemName = itemName,
            )
        )
        // Set after both dispatches, so any further call sends nothing.
        widget.onCreated = true
    }
}
