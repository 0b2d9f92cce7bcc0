/*
 * Draws the top part of a V4 screen: an optional fixed-height navbar followed by an optional
 * header, stacked top-left in a wrap-content box. Both are drawn by the fragment's widgetRender
 * against the fragment's viewModel, with the parent sizes passed in dp. The sizes come from the
 * supplied DisplayMetrics, and the navbar height from the current Compose density. Nothing is
 * drawn while the supplied boolean state is true.
 */
package io.appmaster.ui.screen.v4

import android.util.DisplayMetrics
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.screen.V4ViewScreen
import io.appmaster.sdk.entity.v4.widget.V4Direction
import io.appmaster.ui.component.CustomNavBar

class ScreenContentLambda(private val metrics: DisplayMetrics, private val state: MutableState<Boolean>, private val screen: V4ViewScreen, private val fragment: V4ViewScreenFragment) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The whole box is left out while this flag is true and comes back as soon as it turns
        // false, since reading the state subscribes this composable to it.
        if (!state.value) {
            Box(
                modifier = Modifier.wrapContentSize(),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The navbar shows only when the screen asks for it and the fragment has not
                    // turned it off.
                    if (screen.showNavbar && !fragment.hideNavbar) {
                        // Converts the 56 dp bar height to pixels so that it can be divided back
                        // by metrics.density below.
                        val navbarHeightPx = with(LocalDensity.current) { 56.dp.toPx() }
                        CustomNavBar(colorTools = fragment.colorTools, modifier = Modifier.height(56.dp)) {
                            // Parent sizes are converted from pixels to dp and truncated. For
                            // example, at density 2.75 a 1080 px wide display gives 392, and 154
                            // px of bar height gives 56.
                            fragment.widgetRender.V4Render(
                                widgetWrapper = screen.navbar,
                                viewModel = fragment.viewModel,
                                parentHeight = (navbarHeightPx / metrics.density).toInt(),
                                parentWidth = (metrics.widthPixels / metrics.density).toInt(),
                                direction = V4Direction.HORIZONTAL
                            )
                        }
                    }

                    // The header gets only a width, so its height is left to the renderer.
                    if (screen.showHeader)
                        fragment.widgetRender.V4Render(
                            screen.header,
                            true,
                            viewModel = fragment.viewModel,
                            parentWidth = (metrics.widthPixels / metrics.density).toInt(),
                            direction = V4Direction.HORIZONTAL,
                        )

                }
            }
        }

    }
}
