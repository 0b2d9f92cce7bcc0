/*
 * Wraps content in an Accompanist swipe-to-refresh container only when the SDK's app mode is
 * server-driven. Otherwise content is drawn directly and onRefresh never fires.
 */
package io.appmaster.ui.component

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState

import io.appmaster.sdk.base.BaseSDK

@Composable
fun SwipeToRefreshLayout(
    modifier: Modifier = Modifier,
    refreshing: Boolean,
    enabled: Boolean = true,
    indicatorColor: Color = MaterialTheme.colors.primary,
    backgroundColor: Color = MaterialTheme.colors.surface,
    onRefresh: () -> Unit,
    content: @Composable () -> Unit
) {
    if (BaseSDK.appMode.isServerDriven())
        // The remembered state takes refreshing on every recomposition, so the caller's flag
        // decides whether the indicator is shown.
        SwipeRefresh(
            state = rememberSwipeRefreshState(refreshing),
            onRefresh = onRefresh,
            swipeEnabled = enabled,
            content = content
        )
    else
        content()
}
