/*
 * Lays out a sheet as a column: an optional header, then the sheet body drawn through the
 * fragment's widget renderer, then either a footer or a close button. The header, footer and close
 * button appear only when the sheet is scrollable. In that case the body is capped at 65% of the
 * screen height and scrolls with the shared scroll state, which is also handed to the body
 * renderer. Side sheets (fillHeight) stretch to the full height, and other sheets wrap their
 * content.
 */
package io.appmaster.ui.screen.sheet

import android.util.DisplayMetrics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.trigger.BffTargetType

@Composable
fun BoxScope.SheetContentComposable(
    paddingValues: PaddingValues, fillHeight: Boolean, backgroundColor: Color, scrollable: Boolean,
    displayMetrics: DisplayMetrics, scrollState: ScrollState, sheetScreen: BffSheetScreen,
    fragment: SheetScreenFragment, maxWidth: Int, maxHeight: Int, sheetTypeState: MutableState<String>
) {
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxWidth()
            .let {
                if (fillHeight) {
                    it.fillMaxHeight()
                } else {
                    // Non-side sheets wrap their content but never shrink below 56 dp.
                    it.wrapContentHeight().heightIn(min = 56.dp)
                }
            }
            .padding(0.dp)
            .background(color = backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        var modifier = Modifier.fillMaxWidth()
        if (scrollable) {
            modifier = modifier
                .heightIn(max = (0.65 * displayMetrics.heightPixels / displayMetrics.density).dp)
                .verticalScroll(scrollState)
            // The header sits in the outer column, above the scrolling body, so it stays in place
            // while the body scrolls.
            if (sheetScreen.showHeader) {
                fragment.widgetRender.Render(
                    widget = sheetScreen.header,
                    parentFlexGrow = true,
                    viewModel = fragment.viewModel,
                    parentWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt(),
                    isSheetBody = false
                )
            }
        } else if (fillHeight) {
            // Without scrolling, a side sheet's body stretches to the full height instead.
            modifier = modifier.fillMaxHeight()
        }
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            fragment.widgetRender.Render(
                widget = sheetScreen.sheet,
                parentFlexGrow = true,
                parentFbScrollable = fillHeight,
                viewModel = fragment.viewModel,
                parentMaxHeight = if (maxHeight == -1) null else (maxHeight / displayMetrics.density).toInt(),
                parentWidth = if (maxWidth == -1) null else (maxWidth / displayMetrics.density).toInt(),
                bottomSheetScrollState = scrollState,
                preventWrap = sheetTypeState.value in BffTargetType.SHEET_SCREEN_TYPES
            )
        }
        // The footer or close button is drawn only for scrollable sheets, after the body.
        if (scrollable) {
            if (sheetScreen.showFooter) {
                fragment.widgetRender.Render(
                    widget = sheetScreen.footer,
                    parentFlexGrow = true,
                    viewModel = fragment.viewModel,
                    parentWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt(),
                    isSheetBody = false
                )
            } else {
                // With no footer, a right-aligned close icon is shown instead; tapping it goes
                // through the activity's back dispatcher, the same as a system back press.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(
                        onClick = BackPressAction(fragment),
                        content = {
                            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                        }
                    )
                }
            }
        }
    }
}
