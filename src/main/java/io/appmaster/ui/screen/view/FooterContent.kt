/*
 * Draws the screen's footer widget once loading has finished, and only if the screen enables a
 * footer, with the footer width set to the full display width in dp.
 */
package io.appmaster.ui.screen.view

import android.util.DisplayMetrics
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.appmaster.sdk.entity.screen.BffViewScreen

@Composable
internal fun FooterContent(
    screen: BffViewScreen,
    loading: MutableState<Boolean>,
    fragment: ViewScreenFragment,
    metrics: DisplayMetrics,
) {
    if (!loading.value) {
        if(screen.showFooter) {
            Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier
                .wrapContentSize(),
            ) {
                val render = fragment.widgetRender
                // The width in dp is the pixel width divided by density, cut down to an Int, so
                // 1080 px at density 2.75 gives 392.
                render.Render(
                    widgetWrapper = screen.footer,
                    viewModel = fragment.viewModel,
                    parentWidth = (metrics.widthPixels / metrics.density).toInt(),
                )
            }
        }
    }
}
