/*
 * Lays out a scaffold by subcomposing and measuring the top bar, snackbar, FAB, bottom bar and
 * main content in that order, then placing them. The FAB placement is computed before the bottom
 * bar is composed so FabPlacementProvider can hand it over, and both bar heights are known before
 * the content is composed. Every slot uses the incoming constraints except the content, whose max
 * height drops by the top bar height.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.LayoutDirection

internal class ScaffoldMeasureBlock(
    private val scaffoldScope: SubcomposeMeasureScope,
    private val topBar: @Composable () -> Unit,
    private val snackbar: @Composable () -> Unit,
    private val fab: @Composable () -> Unit,
    private val fabPosition: FabPosition,
    private val layoutWidth: Int,
    private val fabAttached: Boolean,
    private val layoutHeight: Int,
    private val constraints: Constraints,
    private val bottomBar: @Composable () -> Unit,
    private val content: @Composable (PaddingValues, Int, Int) -> Unit,
) : (Placeable.PlacementScope) -> Unit {

    override operator fun invoke(scope: Placeable.PlacementScope) {
        val subcompose: SubcomposeMeasureScope = this.scaffoldScope
        val slotId = ScaffoldSlot.TopBar
        val topBarPlaceables: List<Placeable> =
            subcompose.subcompose(slotId, this.topBar).map { measurable ->
                measurable.measure(this.constraints)
            }
        // Tallest top bar height, or 0 when the slot is empty.
        val topBarHeight: Int = topBarPlaceables.maxByOrNull { it.height }?.height ?: 0
        val subcompose2: SubcomposeMeasureScope = this.scaffoldScope
        val slotId2 = ScaffoldSlot.Snackbar
        val snackbarPlaceables: List<Placeable> =
            subcompose2.subcompose(slotId2, this.snackbar).map { measurable ->
                measurable.measure(this.constraints)
            }
        val snackbarHeight: Int = snackbarPlaceables.maxByOrNull { it.height }?.height ?: 0
        // Zero-width or zero-height FABs are dropped, so an empty FAB slot yields a null
        // fabPlacement.
        val fabPlaceables = subcompose2.subcompose(ScaffoldSlot.Fab, this.fab).mapNotNull { measurable ->
            val measured = measurable.measure(this.constraints)
            if (measured.height == 0 || measured.width == 0) {
                null
            } else {
                measured
            }
        }
        val fabWidth: Int = fabPlaceables.maxByOrNull { it.width }?.width ?: 0
        val fabHeight: Int = fabPlaceables.maxByOrNull { it.height }?.height ?: 0
        // FAB left edge: End in LTR, e.g. width 400, FAB 56, margin 16 px, gives 328; End in RTL
        // sits FabMargin from the left; otherwise centered, (400 - 56) / 2 = 172.
        val fabPlacement: FabPlacement? = if (!fabPlaceables.isEmpty()) {
            FabPlacement(
                this.fabAttached,
                if (this.fabPosition == FabPosition.End) {
                    if (subcompose.layoutDirection == LayoutDirection.Ltr) {
                        (this.layoutWidth - fabWidth) - with(subcompose) { FabMargin.roundToPx() }
                    } else {
                        with(subcompose) { FabMargin.roundToPx() }
                    }
                } else {
                    ((this.layoutWidth - fabWidth) / 2)
                },
                fabWidth,
                fabHeight
            )
        } else {
            null
        }
        val subcompose3: SubcomposeMeasureScope = this.scaffoldScope
        val slotId3 = ScaffoldSlot.BottomBar

        val bottomBarPlaceables = subcompose3.subcompose(
            slotId3,
            FabPlacementProvider(fabPlacement, this.bottomBar)
        ).map { measurable ->
            measurable.measure(this.constraints)
        }

        val bottomBarHeight: Int = bottomBarPlaceables.maxByOrNull { it.height }?.height ?: 0
        // FAB top measured from the bottom: FabMargin above the edge without a bottom bar;
        // attached, straddling the bar, e.g. 56 / 2 + 56 = 84; otherwise FabMargin above the bar,
        // 56 + 56 + 16 = 128.
        val snackbarOffsetFromBottom: Int? = if (fabPlacement != null) {
            if (bottomBarHeight == 0) {
                fabPlacement!!.height + with(subcompose) { FabMargin.roundToPx() }
            } else if (this.fabAttached) {
                fabPlacement!!.height / 2 + bottomBarHeight
            } else {
                fabPlacement!!.height + bottomBarHeight + with(subcompose) { FabMargin.roundToPx() }
            }
        } else {
            null
        }
        // Snackbar sits above the FAB, or above the bottom bar without a FAB, e.g. 48 + 84 = 132;
        // a zero-height snackbar gives 0.
        val snackbarOffsetFromBottom2: Int =
            if (snackbarHeight != 0) {
                snackbarHeight + (snackbarOffsetFromBottom ?: bottomBarHeight)
            } else {
                0
            }
        // Content receives both bar heights and the layout size through ScaffoldMainContent.
        val contentPlaceables = this.scaffoldScope.subcompose(
            ScaffoldSlot.MainContent,
            ScaffoldMainContent(
                this.scaffoldScope,
                bottomBarHeight,
                this.content,
                this.layoutWidth,
                this.layoutHeight,
                topBarHeight
            )
        ).map { measurable ->
            measurable.measure(
                this.constraints.copy(maxHeight = this.layoutHeight - topBarHeight)
            )
        }

        // Content is placed first and the FAB last, so at default zIndex the other slots draw over
        // the content.
        with(scope) {
            contentPlaceables.forEach { placeable -> placeable.place(0, topBarHeight) }
            topBarPlaceables.forEach { placeable -> placeable.place(0, 0) }
            snackbarPlaceables.forEach { placeable ->
                placeable.place(0, layoutHeight - snackbarOffsetFromBottom2)
            }
            bottomBarPlaceables.forEach { placeable ->
                placeable.place(0, layoutHeight - bottomBarHeight)
            }

            // snackbarOffsetFromBottom is non-null whenever fabPlacement is, as both come from the
            // same branch.
            if (fabPlacement != null) {
                fabPlaceables.forEach { placeable ->
                    placeable.place(
                        fabPlacement!!.left,
                        layoutHeight - snackbarOffsetFromBottom!!
                    )
                }
            }
        }
    }
}
