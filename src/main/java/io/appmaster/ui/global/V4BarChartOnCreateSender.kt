/*
 * Sends on_create then on_show for a V4 widget on every call. There is no onCreated check and no
 * visibility check. The widget and runOnCreateAnyway parameters feed only the debug log. Item and
 * index come from the V4 render data, falling back to the list render data field by field.
 */
package io.appmaster.ui.global

import android.util.Log
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.component.widget.V4RenderData

internal suspend fun V4BarChartOnCreateSender(
    widgetWrapper : V4WidgetWrapper,
    widgetKey: String,
    widget: BffWidget,
    runOnCreateAnyway: Boolean,
    data: V4RenderData?,

    viewModel: BffViewModel,
    listData: ListWidgetRenderData?,
    itemKey: String,
    itemName: String? = null,
) {
    // Only barChart widgets are logged; other types still send both actions.
    if (widgetWrapper.type == "barChart")
        Log.d("LOGS", "VM:subscribeWidgetV4: $widgetKey, type=${widgetWrapper.type}, onCreated=${widget.onCreated}, runOnCreateAnyway=$runOnCreateAnyway, data=$data")

    val item = data?.item ?: listData?.item
    val itemIndex = data?.itemIndex ?: listData?.itemIndex

    viewModel.sendActionToSupervisorFromWidgetAsync(
        widget = widgetWrapper,
        action = "on_create",
        widgetKey = widgetKey,
        item = BffItemParams(
            item = item,
            index = itemIndex,
            key = itemKey,
            itemName = itemName,
        )
    )

    // on_show goes out even when the widget isn't visible, unlike in the list and non-V4 form
    // senders.
    viewModel.sendActionToSupervisorFromWidgetAsync(
        widget = widgetWrapper,
        action = "on_show",
        widgetKey = widgetKey,
        item = BffItemParams(
            item = item,
            index = itemIndex,
            key = itemKey,
            itemName = itemName,
        )
    )
}
