/*
 * Scrolls a lazy list to the item the widget requests in a new coroutine on the given scope, so
 * the call returns at once. The scroll is animated with an offset or done as a plain jump, as the
 * request says.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.lazy.LazyListState
import io.appmaster.sdk.entity.bps.companents.BpsScrollToItem
import io.appmaster.sdk.entity.widget.BffWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object ScrollToWidgetItemCoroutine {
    operator fun invoke(widget: BffWidget, scope: CoroutineScope, scrollState: LazyListState) =
        launch(widget, scope, scrollState)

    fun launch(
        widget: BffWidget,
        scope: CoroutineScope,
        scrollState: LazyListState
    ) {
        val scrollToItem = widget.scrollToItem
        scope.launch {
            ScrollToItemAction(scrollToItem, scrollState)
        }
    }

    private suspend fun ScrollToItemAction(item: BpsScrollToItem, state: LazyListState) {
        try {
            if (item.animate) {
                state.animateScrollToItem(item.index, item.scrollOffset)
            } else {
                // The plain jump ignores scrollOffset and uses scrollToItem's default offset of 0.
                state.scrollToItem(item.index)
            }
        } catch (e: Exception) {
            // Scroll failures are ignored.
        }
    }
}
