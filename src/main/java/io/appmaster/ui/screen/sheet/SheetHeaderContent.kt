/*
 * Draws a sheet screen's header through the fragment's widget renderer, with a default height of
 * 56 and the screen width in dp. It does so only when not hidden, the shared state is Ready and
 * showHeader is set.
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
import kotlin.math.roundToInt

@Composable
fun SheetHeaderContent(
    isHidden: Boolean,
    screenState: MutableState<ScreenState<BffBaseScreen>>,
    fragment: SheetScreenFragment,
    depDisplayMetrics: DisplayMetrics
) {
    if (!isHidden) {
        val state = screenState.value
        if (state is ScreenState.Ready<*>) {
            // Throws if the Ready payload is not a BffSheetScreen; Loading and Error states never
            // reach this line.
            val data = state.data as BffSheetScreen
            if (data.showHeader) {
                Box(modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.TopStart) {
                    // availableWidth truncates pixels over density, e.g. 1440 px at density 3.5
                    // gives 411.4, passed as 411.
                    fragment.widgetRender.Render(
                        data = data.header,
                        isHeader = true,
                        defaultHeight = 56f.roundToInt(),
                        availableWidth = (depDisplayMetrics.widthPixels / depDisplayMetrics.density).toInt(),
                        viewModel = fragment.viewModel
                    )
                }
            }
        }
    }
}
