/*
 * Draws a sheet screen's footer through the fragment's widget renderer. It does so only when the
 * footer is not hidden, the shared screen state is Ready and the sheet's showFooter flag is set.
 */
package io.appmaster.ui.screen.sheet

import android.util.DisplayMetrics
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.ScreenState

@Composable
fun SheetFooterContent(
    isHidden: Boolean,
    screenState: MutableState<ScreenState<BffBaseScreen>>,
    fragment: SheetScreenFragment,
    depDisplayMetrics: DisplayMetrics
) {
    if (!isHidden) {
        val state = screenState.value
        if (state is ScreenState.Ready<*>) {
            // The cast throws if the Ready payload is not a BffSheetScreen, so this state must
            // only ever hold sheet screens.
            val data = state.data as BffSheetScreen
            if (data.showFooter) {
                Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart) {
                    // Width is pixels divided by density, truncated to an Int: 1080 px at density
                    // 2.75 gives 392.7, passed as 392.
                    fragment.widgetRender.Render(
                        data = data.footer,
                        isHeader = true,
                        availableWidth = (depDisplayMetrics.widthPixels / depDisplayMetrics.density).toInt(),
                        viewModel = fragment.viewModel
                    )
                }
            }
        }
    }
}
