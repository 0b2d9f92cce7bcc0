/*
 * Launches a one-off scroll of a lazy list to the widget's target item on the given scope,
 * returning without waiting for it.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.lazy.LazyListState
import io.appmaster.sdk.entity.widget.BffWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun ListScrollToItemEffect(
    widget: BffWidget,
    scope: CoroutineScope,
    listState: LazyListState
) {
    val scrollToItem = widget.scrollToItem
    scope.launch {
        try {
            // Only the animated path applies scrollOffset; the instant path scrolls to the index
            // alone, and any exception from either path is swallowed.
            if (scrollToItem.animate)
                listState.animateScrollToItem(
                    scrollToItem.index,
                    scrollToItem.scrollOffset
                )
            else
                listState.scrollToItem(
                    scrollToItem.index
                )
        } catch (e: Exception) {
            // scroll failures are ignored
        }
    }

}
