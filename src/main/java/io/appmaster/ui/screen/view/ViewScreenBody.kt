/*
 * Lays out the top of the screen once loading has finished. A Column puts the navbar above the
 * header, and each one is optional. The navbar is drawn through CustomNavBar with NavbarContent as
 * its content. The header is rendered directly with only a width limit.
 */
package io.appmaster.ui.screen.view

import android.util.DisplayMetrics
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.ui.component.CustomNavBar

@Composable
internal fun ViewScreenBody(
    loading: MutableState<Boolean>,
    screen: BffViewScreen,
    fragment: ViewScreenFragment,
    metrics: DisplayMetrics
) {
    // Nothing is drawn while loading is true, and this body recomposes when the value changes.
    if (!loading.value) {
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.wrapContentSize()
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
            ) {
                // The screen has to enable the navbar and the fragment must not hide it; either
                // one alone keeps it out.
                if (screen.showNavbar && !fragment.hideNavbar) {
                    // Turns the fixed 56 dp height into pixels with the current density, so
                    // density 3 gives 168f, which NavbarContent turns back into 56 dp.
                    val navBarHeight = with(LocalDensity.current) {
                        56.dp.toPx()
                    }
                    CustomNavBar(
                        colorTools = fragment.colorTools,
                        content = { NavbarContent(fragment, screen, navBarHeight, metrics) }
                    )
                }
                // The header has no height limit, so its own content sets how tall it is.
                if (screen.showHeader) {
                    val render = fragment.widgetRender
                    render.Render(
                        widgetWrapper = screen.header,
                        viewModel = fragment.viewModel,
                        parentWidth = (metrics.widthPixels / metrics.density).toInt(),
                    )
                }
            }
        }
    }
}
