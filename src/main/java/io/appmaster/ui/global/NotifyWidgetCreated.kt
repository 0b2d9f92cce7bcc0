/*
 * Sends the widget's on_create event to the supervisor, and also on_show if the wrapper is
 * visible. It then sets onCreated, so later calls for the same widget send nothing.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.WidgetRenderData

fun notifyWidgetCreated(
    widget: BffFormWidget,
    containerHidden: Boolean,
    data: WidgetRenderData?,
    viewModel: BffViewModel,
    wrapper: BffWidgetWrapper,
    colName: String,
    source: String?
) {
    if (!widget.onCreated) {
        // Only sends when the container is hidden or row data is present. Otherwise the flag stays
        // unset, so a later call can still fire the events.
        if (containerHidden || data != null) {
            // Both events carry the same item params: source as key, the row record and index
            // (null without data) and colName as item name.
            viewModel.sendActionToSupervisorFromWidgetAsync(
                wrapper,
                "on_create",
                colName,
                item = BffItemParams(
                    key = source,
                    record = data?.item,
                    itemIndex = data?.itemIndex,
                    itemName = colName
                )
            )
            if (wrapper.visible) {
                viewModel.sendActionToSupervisorFromWidgetAsync(
                    wrapper,
                    "on_show",
                    colName,
                    item = BffItemParams(
                        key = source,
                        record = data?.item,
                        itemIndex = data?.itemIndex,
                        itemName = colName
                    )
                )
            }
            widget.onCreated = true
        }
    }
}
