/*
 * Starts a coroutine in the given scope that scrolls the staggered grid to the widget's requested
 * item. The scroll is either animated or an instant jump.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import io.appmaster.sdk.entity.bps.companents.BpsScrollToItem
import io.appmaster.sdk.entity.widget.BffWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToItemEffect(
    private val widget: BffWidget,
    private val scope: CoroutineScope,
    private val gridState: LazyStaggeredGridState
) {

    operator fun invoke() {
        // The widget's scrollToItem is read when the coroutine body runs, not at the moment invoke
        // is called.
        scope.launch {
            ScrollToItemJob(widget.scrollToItem, gridState).run()
        }
    }

    class ScrollToItemJob(
        private val item: BpsScrollToItem,
        private val state: LazyStaggeredGridState,
    ) {
        suspend fun run() {
            try {
                // The scroll is animated only when animate is exactly true. If it is null or
                // false, the grid jumps to the item and the scroll offset is ignored.
                if (item.animate == true) {
                    state.animateScrollToItem(item.index, item.scrollOffset)
                } else {
                    state.scrollToItem(item.index)
                }
            } catch (e: Exception) {
                // scroll failures are ignored
            }
        }
    }

}
