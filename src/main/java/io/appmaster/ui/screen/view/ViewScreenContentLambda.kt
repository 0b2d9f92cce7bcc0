/*
 * Draws the ready screen's body inside a pull-to-refresh layout and drives the view model's route
 * lifecycle around that drawing. On a pass where the route is not yet loaded and data and model
 * are present, onCreate fires before the content is emitted and onStart after it.
 * fragment.isRouteLoaded is the shared flag: only the second check sets it, so both hooks run in
 * the same pass. Every composition also records render time and marks the fragment status true.
 */
package io.appmaster.ui.screen.view

import android.util.DisplayMetrics
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.ui.component.SwipeToRefreshLayout
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.onCreate
import io.appmaster.ui.global.onStart

class ViewScreenContentLambda(
    val startTimeMillis: Long,
    val metrics: DisplayMetrics,
    val scrollState: ScrollState,
    val busyState: MutableState<Boolean>,
    val screen: BffViewScreen,
    val fragment: ViewScreenFragment,
) : @Composable (PaddingValues, Int, Int) -> Unit {
    @Composable
    override fun invoke(
        paddingValues: PaddingValues,
        heightPx: Int,
        widthPx: Int
    ) {
        val viewModel = fragment.viewModel
        // isRouteLoaded is still false here on a qualifying pass, because it is set only by the
        // matching check after the layout.
        if (!fragment.isRouteLoaded && viewModel.isDataAndModelNotNull()) {
            if (fragment.isRootScreen) {
                // The safe cast skips a parent that is not a CoreApplication; otherwise the root
                // screen passes false to changeBottomToolbarState.
                val application = fragment.parentFragment as? CoreApplication
                application?.changeBottomToolbarState(false)
            }
            viewModel.onCreate()
        }
        var isSwipeRefreshIndicatorVisible = remember { viewModel.isUpdateLiveData }
        // Refresh is allowed only while busyState is false; ViewScreenStateContent passes the full-screen
        // video flag here.
        val screenRefresh = !busyState.value
        SwipeToRefreshLayout(
            refreshing = isSwipeRefreshIndicatorVisible.value,
            enabled = screenRefresh,
            onRefresh = PullToRefreshAction(fragment)
        ) {
            ViewContent(paddingValues, fragment, screen, widthPx, metrics, heightPx, scrollState)
        }
        // Spans from the timestamp taken when the state content composed to after the layout call,
        // e.g. 1000 to 1040 records 40 ms.
        viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTimeMillis, true)
        if (!fragment.isRouteLoaded && viewModel.isDataAndModelNotNull()) {
            fragment.isRouteLoaded = true
            viewModel.onStart()
        }
        viewModel.changeFragmentStatus(true)
    }
}
