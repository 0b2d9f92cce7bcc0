/*
 * Lays out a sheet as a composable over a BoxScope: an outer coloured column holds an optional
 * header, an inner column with the body, and then footer controls. The scrollable flag decides
 * most of the layout. When it is set, the body column is capped to a share of the display height
 * and scrolls with the shared scrollState. The header is drawn above the body, and a footer or
 * Close button is drawn below it. When it is not set, the body column simply fills the width, and
 * the height too if fillHeight is set. Widget drawing is delegated to the fragment's widgetRender
 * with the fragment's view model.
 */
package io.appmaster.ui.screen.v4.sheet

import android.util.DisplayMetrics

import androidx.compose.foundation.ScrollState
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.v4.screen.V4SheetScreen
import io.appmaster.sdk.entity.v4.widget.V4Direction

/** Lays out the sheet's header, body and footer inside its background box. */
class SheetBodyContent(
    private val padding: PaddingValues,
    private val fillHeight: Boolean,
    private val color: Color,
    private val scrollable: Boolean,
    private val metrics: DisplayMetrics,
    private val scrollState: ScrollState,
    private val screen: V4SheetScreen,
    private val fragment: V4SheetScreenFragment,
    private val maxWidth: Int,
    private val maxHeight: Int,
    private val screenType: MutableState<String>,
) : @Composable (BoxScope) -> Unit {

    /**
     * Emits the whole layout each time it recomposes, reading screenType.value, so a change in
     * that state recomposes it.
     */
    @Composable
    override fun invoke(scope: BoxScope) {
        // The background comes after the padding, so it only colours the area inside the padding.
        // Without fillHeight, the sheet wraps its content but is never shorter than 56 dp.
        val mainModifier = Modifier
            .padding(padding)
            .fillMaxWidth()
            .then(
                if (fillHeight) Modifier.fillMaxHeight()
                else Modifier
                    .wrapContentHeight()
                    .heightIn(min = 56.dp)
            )
            .padding(0.dp)
            .background(color)

        Column(
            modifier = mainModifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val columnModifier: Modifier = if (scrollable) {
                // The 0.65 share of the display is converted from pixels to dp. For example, 2400
                // px at density 3 gives 2400 × 0.65 / 3 = 520 dp.
                val maxHeightDp = (metrics.heightPixels * 0.65 / metrics.density).dp
                Modifier
                    .fillMaxWidth()
                    .heightIn(max = maxHeightDp)
                    .verticalScroll(scrollState)
                    .also {
                        // The header is emitted while the modifier is being built, in the outer
                        // column's scope. It therefore lands above the inner column and outside
                        // the scrolling area, with its width taken from the full display width
                        // (1080 px / 3 = 360 dp).
                        if (screen.showHeader) {
                            val widthDp = (metrics.widthPixels / metrics.density).toInt()
                            fragment.widgetRender.V4Render(
                                item = screen.header,
                                isVisible = true,
                                model = fragment.viewModel,
                                _boxParentWidth = widthDp,
                                isStatusBarProtectionNeeded = false,
                                direction = V4Direction.VERTICAL
                            )
                        }
                    }
            } else {
                // Non-scrollable sheets get no height cap and no scrolling. They stretch
                // vertically only when fillHeight is set.
                if (fillHeight) Modifier.fillMaxWidth().fillMaxHeight()
                else Modifier.fillMaxWidth()
            }

            Column(
                modifier = columnModifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // -1 means no size is known
                val widthDp = if (maxWidth == -1) null
                else (maxWidth / metrics.density).toInt()

                // For example, maxHeight 1500 px at density 3 gives 500 dp.
                val heightDp = if (maxHeight == -1) null
                else (maxHeight / metrics.density).toInt()

                // The body receives the scroll state and the known parent bounds. It is marked as
                // a sheet action only when the current screenType value is one of the sheet screen
                // types.
                fragment.widgetRender.V4Render(
                    item = screen.body,
                    isVisible = true,
                    stretchChild = fillHeight,
                    model = fragment.viewModel,
                    _boxParentWidth = widthDp,
                    _boxParentHeight = heightDp,
                    scrollState = scrollState,
                    isSheetAction = BffTargetType.V4_SHEET_SCREEN_TYPES.contains(screenType.value),
                    direction = V4Direction.VERTICAL
                )
            }

            when {
                // Footer controls are drawn only for scrollable sheets; otherwise nothing follows
                // the body here.
                scrollable -> {
                    if (screen.showFooter) {
                        val widthDp = (metrics.widthPixels / metrics.density).toInt()
                        fragment.widgetRender.V4Render(
                            item = screen.footer,
                            isVisible = true,
                            model = fragment.viewModel,
                            _boxParentWidth = widthDp,
                            isStatusBarProtectionNeeded = false,
                            direction = V4Direction.VERTICAL
                        )
                    } else {
                        // With no footer to show, a right-aligned Close button is drawn instead,
                        // and it triggers a back press through BackPressAction.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.Top
                        ) {
                            TextButton(
                                onClick = BackPressAction(fragment),
                                content = { Text(text = "Close") }
                            )
                        }
                    }
                }
            }
        }
    }
}
