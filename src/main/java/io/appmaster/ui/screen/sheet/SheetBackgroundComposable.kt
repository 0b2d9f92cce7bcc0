/*
 * Wraps the sheet content in the screen's background box and decides once whether the sheet should
 * fill the available height. Left and right side sheet types fill the height, and all other types
 * wrap their content. The background box receives the view model's screen key and the color
 * state's current value as its fills key. SheetContentComposable is drawn inside the box, and
 * every layout input is passed straight through to it.
 */
package io.appmaster.ui.screen.sheet

import android.util.DisplayMetrics

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.ui.component.BffBackgroundBox

@Composable
fun SheetBackgroundComposable(
    sheetScreen: BffSheetScreen, fragment: SheetScreenFragment,
    sheetTypeState: MutableState<String>, colorState: MutableState<Long>,
    paddingValues: PaddingValues,
    backgroundColor: Color, scrollable: Boolean,
    displayMetrics: DisplayMetrics, scrollState: ScrollState,
    maxWidth: Int, maxHeight: Int
) {
    //useful for sidesheet scenario
    val fillHeight = remember {
        // Remembered with no keys, so a later change to sheetTypeState does not recompute this
        // while the composable stays in the composition.
        if (sheetTypeState.value == "mas-leftsidesheet" ||
            sheetTypeState.value == "mas-rightsidesheet"
        ) {
            true
        } else false
    }
    BffBackgroundBox(
        background = sheetScreen.background, colorTools = fragment.colorTools,
        widgetKey = fragment.viewModel.screenKey, viewModel = fragment.viewModel,
        contentModifier = Modifier.fillMaxWidth(), modifier = Modifier.fillMaxWidth(),
        fillsKey = colorState.value,
        content = {
            SheetContentComposable(
                paddingValues, fillHeight, backgroundColor,
                scrollable, displayMetrics, scrollState, sheetScreen,
                fragment, maxWidth, maxHeight, sheetTypeState
            )
        }
    )
}
