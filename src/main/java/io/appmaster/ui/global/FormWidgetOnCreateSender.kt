/*
 * Sends a form widget's on_create action to the view model's supervisor, followed by on_show when
 * the wrapper is visible, then sets the widget's onCreated flag. The flag guards the whole block.
 * Both actions carry the same item params, built from the render data and the given keys.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.params.BffItemParams
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.WidgetRenderData

internal suspend fun FormWidgetOnCreateSender(
    widget: BffFormWidget,
    runOnCreateAnyway: Boolean,
    data: WidgetRenderData?,
    viewModel: BffViewModel,
    widgetWrapper: BffWidgetWrapper,
    widgetKey: String,
    itemKey: String,
    itemName: String?,
) {
    // Sends on_create (and on_show when visible) only once per form widget
    if (!widget.onCreated && (runOnCreateAnyway || data != null)) {
        // When the send is forced by runOnCreateAnyway without render data, item and index are
        // null and only the keys identify the context.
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
        // Visibility is checked at this moment only, so a hidden form gets on_create here but no
        // on_show from this function.
        if (widgetWrapper.visible)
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
        // The flag is set only after both sends are dispatched. Without it, every later call with
        // data would resend on_create.
        widget.onCreated = true
    }
}
