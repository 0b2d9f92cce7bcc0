/*
 * Builds the box content for a list. It chooses a horizontal or vertical renderer from the list
 * direction and passes both the same background color, scroll state, expanded state, items and
 * model. It then overlays a second, inset border for double border styles. The scroll and expanded
 * states are held by the caller and handed to the renderer unchanged. Both renderers receive
 * identical arguments, so any new parameter must be added to both calls.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffList
import io.appmaster.sdk.entity.widget.BffStackDirection
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.bffBorder
import kotlinx.serialization.json.JsonElement

class RenderListBoxContent(
    private val list: BffList,
    private val renderData: WidgetRenderData,
    private val backgroundColor: Long,
    private val scrollState: LazyListState,
    private val expandedState: MutableState<Boolean>,
    private val items: SnapshotStateList<JsonElement>,
    private val model: BffModel,
) : @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(boxScope: BoxScope) {
        // Every direction other than HORIZONTAL takes the vertical branch.
        if (list.direction == BffStackDirection.HORIZONTAL) {
            renderListHorList(
                list,
                renderData,
                backgroundColor,
                scrollState,
                expandedState,
                items,
                model
            )
        } else {
            renderListVerList(
                list,
                renderData,
                backgroundColor,
                scrollState,
                expandedState,
                items,
                model
            )
        }

        // This check runs after the list is drawn, so the Spacer sits above it. The Spacer matches
        // the box size without changing it and is inset 1 dp from the box edges.
        if (BffBorderStyle.isDoubleBorder(list.border.style)) {
            Spacer(
                with(boxScope) { Modifier.matchParentSize() }
                    .padding(1.dp)
                    .bffBorder(
                        list.border.width,
                        list.border.color,
                        ColorTools.FallbackColor.PRIMARY,
                        renderData.colorTools,
                        list.border.radius
                    )
            )
        }
    }
}
