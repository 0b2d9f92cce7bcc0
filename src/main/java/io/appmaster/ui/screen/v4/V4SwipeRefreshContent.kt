/*
 * Wraps the screen body in a swipe-to-refresh layout and runs the first-show hooks. While the
 * route is unloaded and the view model holds data and model, onCreate runs before the body and
 * onStart after it. Setting isRouteLoaded between them stops both from repeating.
 */
package io.appmaster.ui.screen.v4

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.appmaster.sdk.entity.v4.screen.V4ViewScreen
import io.appmaster.ui.component.SwipeToRefreshLayout
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.onCreate
import io.appmaster.ui.global.onStart

class V4SwipeRefreshContent(
    private val startTimeMillis: Long,
    private val metrics: android.util.DisplayMetrics,
    private val scrollState: androidx.compose.foundation.ScrollState,
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val screen: V4ViewScreen,
    private val fragment: V4ViewScreenFragment
) : @Composable (PaddingValues, Int, Int) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues, widthPx: Int, heightPx: Int) {
        if (!fragment.isRouteLoaded && fragment.viewModel.isDataAndModelNotNull()) {
            if (fragment.isRootScreen) {
                (fragment.parentFragment as? CoreApplication)?.changeBottomToolbarState(false)
            }
            fragment.viewModel.onCreate()
        }
        // remember keeps the first object read, and its value is re-read on each composition for
        // the refreshing flag.
        val isUpdateLiveData = remember { fragment.viewModel.isUpdateLiveData }
        SwipeToRefreshLayout(
            refreshing = isUpdateLiveData.value,
            enabled = !loadingState.value,
            onRefresh = PullToRefreshAction(fragment),
            content = {
                V4BodyContent(
                    paddingValues,
                    fragment,
                    screen,
                    heightPx,
                    metrics,
                    widthPx,
                    scrollState
                ).invoke()
            }
        )
        // The elapsed time since startTimeMillis is saved on every composition, not just the
        // first.
        fragment.viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTimeMillis, true)
        if (!fragment.isRouteLoaded && fragment.viewModel.isDataAndModelNotNull()) {
            fragment.isRouteLoaded = true
            fragment.viewModel.onStart()
        }
        fragment.viewModel.changeFragmentStatus(true)
    }
}
