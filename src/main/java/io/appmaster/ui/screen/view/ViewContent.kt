/*
 * Renders the screen's main view widget inside the caller's padding and passes it the scroll
 * state, with the width and height given in pixels and turned into dp.
 */
package io.appmaster.ui.screen.view

import android.util.DisplayMetrics
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.appmaster.sdk.entity.screen.BffViewScreen
import kotlin.math.roundToInt

@Composable
internal fun ViewContent(
    padding: PaddingValues,
    fragment: ViewScreenFragment,
    screen: BffViewScreen,
    heightPx: Int,
    metrics: DisplayMetrics,
    widthPx: Int,
    scrollState: ScrollState
) {
    Box(
        modifier = Modifier.padding(padding),
        contentAlignment = Alignment.TopStart
    ) {
        val render = fragment.widgetRender
        render.Render(
            widgetWrapper = screen.view,
            viewModel = fragment.viewModel,
            parentWidth = ((widthPx.toFloat()) / metrics.density).roundToInt(),
            parentHeight = ((heightPx.toFloat()) / metrics.density).roundToInt(),
            scrollState = scrollState,
        )
    }
}
