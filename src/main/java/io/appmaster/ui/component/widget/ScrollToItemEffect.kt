package io.appmaster.ui.component.widget

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import io.appmaster.sdk.entity.widget.BffWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Effect body that launches, in [scope], a scroll of the grid to the
 * widget's scroll target.
 */
internal class ScrollToItemEffect(
    private val widget: BffWidget,
    private val scope: CoroutineScope,
    private val gridState: LazyStaggeredGridState,
) {
    operator fun invoke() {
        val scrollToItem = widget.scrollToItem
        scope.launch {
            ScrollToItemCoroutine(scrollToItem, gridState).run()
        }
    }
}
