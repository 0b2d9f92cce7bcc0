/*
 * Builds a V4 screen's scaffold whose top bar, footer and swipe-to-refresh body share the same
 * metrics, loading state, screen and fragment. BffScaffold supplies the padding, width and height
 * that the content lambda forwards to V4SwipeRefreshContent.
 */
package io.appmaster.ui.screen.v4

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import io.appmaster.sdk.entity.v4.screen.V4ViewScreen
import io.appmaster.ui.util.BffScaffold

class V4ScaffoldContent(
    private val startTimeMillis: Long,
    private val metrics: android.util.DisplayMetrics,
    private val scrollState: androidx.compose.foundation.ScrollState,
    private val loadingState: androidx.compose.runtime.MutableState<Boolean>,
    private val screen: V4ViewScreen,
    private val fragment: V4ViewScreenFragment
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(receiver: BoxScope) {
        BffScaffold(
            topBar = { ScreenContentLambda(metrics, loadingState, screen, fragment)() },
            bottomBar = { V4FooterRenderer(metrics, loadingState, screen, fragment)() },
            scrollIndicatorColor = Color.Transparent,
            content = { p, w, h -> V4SwipeRefreshContent(startTimeMillis, metrics, scrollState, loadingState, screen, fragment)(p, w, h) }
        )
    }
}
