/*
 * Tells the supervisor a widget was created by sending an on_create event, then an on_show event
 * if the widget starts visible. Both events carry the same item parameters. The record and index
 * come from renderData, falling back to listRenderData, and the widget key serves as id.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.component.WidgetRenderData

suspend fun widgetCreatedCoroutine(
    model: BffViewModel,
    initialDataWidget: BffWidgetWrapper,
    widgetKey: String,
    renderData: WidgetRenderData?,
    listRenderData: ListWidgetRenderData?,
    screenKey: String?
) {
    model.sendActionToSupervisorFromWidgetAsync(
        initialDataWidget,
        "on_create",
        widgetKey,
        item = BffItemParams(
            record = renderData?.item ?: listRenderData?.item,
            itemIndex = renderData?.itemIndex ?: listRenderData?.itemIndex,
            id = widgetKey
        )
    )

    // Widgets created hidden get no on_show event here, only on_create.
    if (initialDataWidget.visible) {
        model.sendActionToSupervisorFromWidgetAsync(
            initialDataWidget,
            "on_show",
            widgetKey,
            item = BffItemParams(
                record = renderData?.item ?: listRenderData?.item,
                itemIndex = renderData?.itemIndex ?: listRenderData?.itemIndex,
                id = widgetKey
            )
        )
    }
}
