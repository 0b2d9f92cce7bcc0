/*
 * Decides how a checkbox list lays out its items. A negative height size renders them through
 * BffVerticalListComponent2 with no lazy column. Any other height puts them in a LazyColumn sized
 * from the list's height, width and margin relative to the parent. Both paths draw each item with
 * CheckBoxListItemContent and the same render context.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffCheckboxList
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.BffVerticalListComponent2
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import kotlinx.serialization.json.JsonElement

class RenderCheckBoxListComposable(
    private val checkboxList: BffCheckboxList,
    private val items: SnapshotStateList<JsonElement>,
    private val renderData: WidgetRenderData,
    private val model: BffModel,
    private val widget: BffWidget,
) {

    @Composable
    operator fun invoke() {
        // A negative height renders the items without a lazy column
        if (checkboxList.height.size < 0) {
            BffVerticalListComponent2(
                Modifier,
                items,
                content = { i, e -> CheckBoxListItemContent(renderData, model, checkboxList, widget)(i, e) },
            )
        } else {
            // The scroll state is remembered only in this branch, so it survives recomposition as
            // long as the height stays non-negative.
            val listState = rememberLazyListState()
            // A missing parent height or width is passed on as -1.
            val modifier = Modifier
                .bffWidgetHeight(
                    height = checkboxList.height,
                    parentHeight = renderData.parentHeight ?: -1,
                    fillHeight = renderData.fillHeight,
                    margin = checkboxList.margin,
                )
                .bffWidgetWidth(
                    width = checkboxList.width,
                    parentWidth = renderData.parentWidth ?: -1,
                    fillWidth = renderData.fillWidth,
                    margin = checkboxList.margin,
                )
                .then(
                    if (BffBorderStyle.isDoubleBorder(checkboxList.border.style)) {
                        // Only a double border adds 3dp of padding around the list; every other
                        // border style leaves the modifier unchanged.
                        Modifier.padding(3.dp)
                    } else {
                        Modifier
                    }
                )

            // The content builder reads the snapshot list, so adding or removing items updates the
            // column.
            LazyColumn(
                modifier = modifier,
                state = listState,
                content = RenderCheckBoxListContent(
                    items, renderData, model, checkboxList, widget
                ),
            )
        }
    }
}
