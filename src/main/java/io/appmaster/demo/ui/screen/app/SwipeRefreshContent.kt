/*
 * Wraps the apps content in a pull-to-refresh layout. Its indicator follows the view model's
 * update flag, and pulling the list reloads the apps.
 */
package io.appmaster.demo.ui.screen.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.appmaster.ui.component.SwipeToRefreshLayout

@Composable
internal fun SwipeRefreshContent(fragment: DemoAppsFragment) {
    val isRefreshing = remember { fragment.viewModel.isUpdate }
    val screenState = fragment.viewModel.screenState

    SwipeToRefreshLayout(
        refreshing = isRefreshing.value,
        onRefresh = ReloadAppsAction(fragment)
    ) {
        AppsContent(screenState, fragment)
    }
}
