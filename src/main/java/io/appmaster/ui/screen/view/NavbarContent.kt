/*
 * Renders the screen's navbar widget as the root stack of the navbar, sized in dp from a pixel
 * height and the display width.
 */
package io.appmaster.ui.screen.view

import android.util.DisplayMetrics
import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.screen.BffViewScreen

@Composable
internal fun NavbarContent(
    fragment: ViewScreenFragment,
    screen: BffViewScreen,
    navbarHeightPx: Float,
    metrics: DisplayMetrics
) {
    val render = fragment.widgetRender
    render.Render(
        widgetWrapper = screen.navbar,
        viewModel = fragment.viewModel,
        parentHeight = (navbarHeightPx / metrics.density).toInt(),
        parentWidth = (metrics.widthPixels / metrics.density).toInt(),
        isNavbarRootStack = true
    )
}
