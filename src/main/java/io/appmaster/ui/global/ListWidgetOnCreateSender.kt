/*
 * Sends actions for a list widget on every call, with no onCreated guard. It sends on_create for
 * the list widget first. If its element type is a map, it then sends on_create for each child of
 * the deserialized map, plus on_show when the parent is visible. It ends with on_show for the list
 * widget itself when visible. The item context comes from the widget's render data, with the
 * list's render data as a fallback.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.base.getSerializedWidget
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.component.WidgetRenderData

internal suspend fun ListWidgetOnCreateSender(
    viewModel: BffViewModel,
    widgetWrapper: BffWidgetWrapper,
    widgetKey: String,
    data: WidgetRenderData?,
    listData: ListWidgetRenderData?,
    itemKey: String,
    itemName: String?,
) {
    // The fallback works field by field, so values can mix sources. With data giving a null item
    // and index 2, and listData giving item X and index 5, the result is item X with index 2.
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

    // Отработка on_create для виджетов внутри map
    if (with(BffTargetType) { widgetWrapper.elementType.isMap() }) {
        // A safe cast skips all child actions if the widget isn't a BffMap or has null children.
        val widget = getSerializedWidget(widgetWrapper)
        (widget as? BffMap)?.let { mapWidget ->
            mapWidget.children?.forEachIndexed { index, subWidget ->
                viewModel.sendActionToSupervisorFromWidgetAsync(
                    widget = subWidget,
                    action = "on_create",
                    widgetKey = subWidget.key,
                    item = BffItemParams(
                        item = subWidget.attributes,
                        index = index,
                        key = itemKey,
                        itemName = subWidget.key,
                    )
                )
                // The child's on_show follows the parent wrapper's visibility, not the child's
                // own. Child params use the child's attributes, its position and its key, but keep
                // the parent's itemKey.
                if (widgetWrapper.visible)
                    viewModel.sendActionToSupervisorFromWidgetAsync(
                        widget = subWidget,
                        action = "on_show",
                        widgetKey = subWidget.key,
                        item = BffItemParams(
                            item = subWidget.attributes,
                            index = index,
                            key = itemKey,
                            itemName = subWidget.key,
                        )
                    )
            }
        }
    }

    // The list widget's own on_show is dispatched only after all child actions.
    if (widgetWrapper.visible)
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
