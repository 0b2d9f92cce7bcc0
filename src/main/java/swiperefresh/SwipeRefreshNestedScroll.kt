/*
 * Nested scroll connection that moves an accompanist SwipeRefreshState indicator with drags:
 * upward drags retract it before the child scrolls, downward leftovers the child could not use
 * pull it down, and a fling releases it, firing onRefresh past refreshThreshold. Callers set
 * enabled and refreshThreshold; while disabled or refreshing, nothing is consumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package swiperefresh

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import com.google.accompanist.swiperefresh.SwipeRefreshState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

class SwipeRefreshNestedScroll(
    private val swipeState: SwipeRefreshState,
    private val scope: CoroutineScope,
    private val onRefresh: () -> Unit,
) : NestedScrollConnection {
    /**
     * Compared with indicatorOffset in the same pixel units; at 0, any pre-fling while not
     * refreshing fires onRefresh.
     */
    var refreshThreshold = 0f
    var enabled = false

    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return when {
            !enabled -> Offset.Zero
            swipeState.isRefreshing -> Offset.Zero // Skip the gesture while we're refreshing
            source == NestedScrollSource.Drag && available.y < 0 ->
                consumePullDistance(available)
            else -> Offset.Zero
        }
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        return when {
            !enabled -> Offset.Zero
            swipeState.isRefreshing -> Offset.Zero
            source == NestedScrollSource.Drag && available.y > 0 ->
                consumePullDistance(available)
            else -> Offset.Zero
        }
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        // isSwipeInProgress is reset on every fling, and returning Velocity.Zero leaves the whole
        // fling to the child.
        if (!swipeState.isRefreshing && swipeState.indicatorOffset >= refreshThreshold) {
            onRefresh()
        }
        swipeState.isSwipeInProgress = false
        return Velocity.Zero
    }

    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        return super.onPostFling(consumed, available)
    }

    private fun consumePullDistance(offset: Offset): Offset {
        if (offset.y > 0) {
            swipeState.isSwipeInProgress = true
        } else if (swipeState.indicatorOffset.roundToInt() == 0) {
            swipeState.isSwipeInProgress = false
        }

        // Move the indicator by half of the drag, never above its resting position
        val dragConsumed = swipeState.indicatorOffset + offset.y * 0.5f
        // Example: offset 10 and drag -30 give -5, clamped to 0, so newOffset is -10 and -20 of
        // the -30 is reported consumed.
        val newOffset = dragConsumed.coerceAtLeast(0f) - swipeState.indicatorOffset

        // Deltas under half a pixel, such as a 0.8 px drag, consume nothing and leave the
        // indicator still.
        return if (abs(newOffset) >= 0.5f) {
            // dispatchScrollDelta suspends, so it runs in scope and the consumed amount is
            // returned before the indicator actually moves.
            scope.launch {
                // Notify state that the swipe delta has changed
                swipeState.dispatchScrollDelta(newOffset)
            }
            // Report the part of the scroll that was consumed
            Offset(x = 0f, y = newOffset / 0.5f)
        } else {
            Offset.Zero
        }
    }
}
