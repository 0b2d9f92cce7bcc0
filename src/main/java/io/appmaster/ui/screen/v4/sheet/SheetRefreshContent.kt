/*
 * Renders the loaded sheet body by wrapping SheetBodyContent in a V4BackgroundBox that paints the
 * screen state's background. Reading currentTime as the box's fillsKey makes this content
 * recompose when that value changes, while the layout settings come from the constructor.
 */
package io.appmaster.ui.screen.v4.sheet

import android.util.DisplayMetrics
import android.util.Log

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import io.appmaster.sdk.entity.v4.screen.V4ScreenState
import io.appmaster.sdk.entity.v4.screen.V4SheetScreen
import io.appmaster.ui.component.V4BackgroundBox

/**
 * A new instance is built on each composition of the Ready branch in SheetStateColumnContent. Its
 * fields are fixed for that instance, except the two MutableState fields, which are read when
 * invoke runs.
 */
class SheetRefreshContent(
    val isModal: Boolean,
    val screenState: V4ScreenState,
    val fragment: V4SheetScreenFragment,
    val screenType: MutableState<String>,
    val currentTime: MutableState<Long>,
    val paddingValues: PaddingValues,
    val sheetColor: Color,
    val displayMetrics: DisplayMetrics,
    val scrollState: ScrollState,
    val screen: V4SheetScreen,
    val flags: Int,
    val secondaryValue: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // This is remembered without a key, so it reflects screenType only at first composition. A
        // later switch to or from "sidebar" does not change fillHeight.
        val isLeftOrRightSheet = remember { screenType.value == "sidebar" }
        Log.d("LOGS2", "V4SheetScreenFragment, isModal=$isModal, isLeftOrRightSheet=$isLeftOrRightSheet, screenType=${screenType.value}")

        // secondaryValue is forwarded as maxWidth and flags as maxHeight, and scrolling is enabled
        // only for modal sheets.
        V4BackgroundBox(
            background = screenState.background,
            backgroundColor = screenState.backgroundColor,
            colorTools = fragment.colorTools,
            widgetKey = fragment.viewModel.screenKey,
            viewModel = fragment.viewModel,
            modifier = Modifier.fillMaxWidth(),
            contentModifier = Modifier.fillMaxWidth(),
            fillsKey = currentTime.value,
            content = { SheetBodyContent(
                padding = paddingValues,
                fillHeight = isLeftOrRightSheet,
                color = sheetColor,
                scrollable = isModal,
                metrics = displayMetrics,
                scrollState = scrollState,
                screen = screen,
                fragment = fragment,
                maxWidth = secondaryValue,
                maxHeight = flags,
                screenType = screenType,
            )(this) },
        )
    }
}
