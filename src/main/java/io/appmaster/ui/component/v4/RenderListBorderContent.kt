/*
 * Fills a box with either a horizontal or a vertical list of items, passing the same state, size
 * and model to both paths. It can then overlay a second border inset inside the outer one. The box
 * scope supplies matchParentSize for that overlay.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4List
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor
import io.appmaster.ui.util.v4Border
import kotlinx.serialization.json.JsonElement

/**
 * Composable content of the list's V4BackgroundBox in RenderList. Selects horizontal or vertical
 * list rendering and draws the inner border overlay for double borders.
 */
internal class RenderListBorderContent(
    private val list: V4List,
    private val data: V4RenderData,
    private val contentSize: Long,
    private val listState: LazyListState,
    private val expandedState: MutableState<Boolean>,
    private val itemList: SnapshotStateList<JsonElement>,
    private val model: BffModel
) {

    @Composable
    operator fun BoxScope.invoke() {
        // The direction decides which builder runs, so only one list is composed at a time, and
        // both share the caller's scroll and expanded state.
        if (list.direction.isHorizontal()) {
            horList(list, data, contentSize, listState, expandedState, itemList, model)
        } else {
            verList(list, data, contentSize, listState, expandedState, itemList, model)
        }

        // For double-border styles, a Spacer sized to the box and inset by 1 dp draws a second
        // border with the same width, color and radius. Because it comes after the list, it is
        // drawn on top of it.
        if (list.getBorder().style.isDoubleBorder) {
            Spacer(
                modifier = Modifier
                    .matchParentSize()
                    .padding(1.dp)
                    .v4Border(
                        list.getBorder().width,
                        data.colorTools.getComposeColor(list.getBorder().color),
                        list.getRadius()
                    )
            )
        }
    }
}
