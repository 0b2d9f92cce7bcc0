/*
 * Draws only the sheet's footer, and only when all three checks pass: the content is not hidden,
 * the screen state is Ready, and the loaded sheet has its footer enabled. The footer sits in a box
 * sized to its content and gets the full display width in dp as its parent width.
 */
package io.appmaster.ui.screen.v4.sheet

import android.util.DisplayMetrics

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.v4.screen.V4SheetScreen
import io.appmaster.sdk.entity.v4.widget.V4Direction

/** Renders the sheet footer once the screen is ready and the footer is enabled. */
class SheetContent(
    private val hidden: Boolean,
    private val screenState: MutableState<ScreenState<BffBaseScreen>>,
    private val fragment: V4SheetScreenFragment,
    private val metrics: DisplayMetrics,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Hidden content emits nothing, and the screen state is not read in that case.
        if (hidden) return

        val current = screenState.value
        // Loading or error states emit nothing, so the footer appears once the data is ready.
        if (current !is ScreenState.Ready<BffBaseScreen>) return

        // This assumes that ready data here is a V4SheetScreen; any other type makes the cast
        // throw.
        val screen = current.data as V4SheetScreen
        if (!screen.showFooter) return

        Box(
            modifier = Modifier.wrapContentSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // For example, a display 1080 px wide at density 2.75 gives 392 dp after truncation.
            val widthDp = (metrics.widthPixels / metrics.density).toInt()
            fragment.widgetRender.V4Render(
                item = screen.footer,
                isVisible = true,
                model = fragment.viewModel,
                _boxParentWidth = widthDp,
                isStatusBarProtectionNeeded = false,
                direction = V4Direction.VERTICAL
            )
        }
    }
}
