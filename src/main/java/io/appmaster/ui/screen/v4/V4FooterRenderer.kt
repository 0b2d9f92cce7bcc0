/*
 * Renders a V4 screen's footer horizontally through the fragment's widget renderer. Nothing is
 * emitted while hideFooterState is true. V4ScaffoldContent passes its loading state here, so the
 * footer is absent while loading is set.
 */
package io.appmaster.ui.screen.v4

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.appmaster.sdk.entity.v4.screen.V4ViewScreen
import io.appmaster.sdk.entity.v4.widget.V4Direction

class V4FooterRenderer(
    private val metrics: android.util.DisplayMetrics,
    private val hideFooterState: androidx.compose.runtime.MutableState<Boolean>,
    private val screen: V4ViewScreen,
    private val fragment: V4ViewScreenFragment
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The footer is only rendered while the state is not set
        if (!hideFooterState.value) {
            Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart) {
                fragment.widgetRender
                    .V4Render(
                        screen.footer,
                        viewModel = fragment.viewModel,
                        parentWidth = (metrics.widthPixels / metrics.density).toInt(),
                        direction = V4Direction.HORIZONTAL
                    )
            }
        }
    }
}
