/*
 * Checks a scroll-to-item request, reports the block result, and on success stores the request on
 * the widget and raises its scroll flag.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.companents.BpsScrollToItem
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.welvidex.utils.BffBPData

suspend fun scrollToItemAction(
    scrollToItem: BpsScrollToItem,
    widget: BffWidget,
    data: BffBPData
) {
    if (!scrollToItem.isValidIndex()) {
        reportBlockResult(data, scrollToItem, false, "Invalid item index")
        // A failed check is reported and leaves the widget unchanged.
        return
    }

    // Success is reported before the widget state changes.
    reportBlockResult(data, scrollToItem, true, null)

    widget.run {
        this.scrollToItem = scrollToItem
        scrollToItemState.value = true
    }
}
