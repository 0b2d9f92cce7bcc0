/*
 * Forwards the widget key, its screen key and the offset to the application view model's
 * removeListItems.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.core.CoreApplication

suspend fun removeListItemsAction(
    offset: Int,
    widget: BffWidget
) {
    // If there is no application instance or view model, nothing is removed.
    CoreApplication.INSTANCE
        ?.viewModel
        ?.removeListItems(widget.key, widget.screenKey, offset)
}
