/*
 * Draws a radio list inside a BoxScope, choosing between a plain column that lays out every item
 * and a scrollable LazyColumn sized from the list's height, width and margin. In the column branch
 * each item is rendered by RadioListItemRenderer, and in the lazy branch the items come from
 * RadioListItems. When the border style is double, the content is inset and a separate bordered
 * Spacer is laid over the whole box.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffRadioList
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.BffVerticalListComponent2
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import kotlinx.serialization.json.JsonElement

class RadioListContent(
    private val items: SnapshotStateList<JsonElement>,
    private val model: BffModel,
    private val radioList: BffRadioList,
    private val widget: BffWidget,
    private val renderData: WidgetRenderData,
) {

    /**
     * Written as a BoxScope extension because the double-border Spacer below relies on
     * matchParentSize, which only that scope provides.
     */
    @Composable
    operator fun BoxScope.invoke() {
        // A height size below zero selects the non-lazy column path; any other value takes the
        // sized LazyColumn path.
        if (radioList.height.size < 0) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                BffVerticalListComponent2(
                    modifier = Modifier,
                    items = items,
                    content = { index, item ->
                        RadioListItemRenderer(
                            renderData = this@RadioListContent.renderData,
                            model = this@RadioListContent.model,
                            radioList = this@RadioListContent.radioList,
                            widget = this@RadioListContent.widget
                        )(index, item)
                    }
                )
            }
        } else {
            // Remembered so the scroll position survives recomposition of this composable.
            val lazyListState = rememberLazyListState()
            LazyColumn(
                modifier = Modifier
                    .bffWidgetHeight(
                        radioList.height,
                        renderData.parentHeight ?: -1,
                        renderData.fillHeight,
                        radioList.margin,
                    )
                    .bffWidgetWidth(
                        radioList.width,
                        renderData.parentWidth ?: -1,
                        renderData.fillWidth,
                        margin = radioList.margin,
                    )
                    .then(
                        if (BffBorderStyle.isDoubleBorder(radioList.border.style)) {
                            // Insets the list by 3dp so its items stay clear of the border Spacer,
                            // which is drawn 1dp inside the box.
                            Modifier.padding(3.dp)
                        } else {
                            Modifier
                        }
                    ),
                state = lazyListState,
                content = RadioListItems(
                    items = items,
                    data = this@RadioListContent.renderData,
                    model = this@RadioListContent.model,
                    radioList = this@RadioListContent.radioList,
                    widget = this@RadioListContent.widget
                )
            )
        }

        // Placed after the list so the border is drawn over it, covering the box's full size less
        // 1dp of padding.
        if (BffBorderStyle.isDoubleBorder(radioList.border.style)) {
            Spacer(
                Modifier
                    .matchParentSize()
                    .padding(1.dp)
                    .bffBorder(
                        radioList.border.width,
                        radioList.border.color,
                        ColorTools.FallbackColor.PRIMARY,
                        renderData.colorTools,
                        radioList.border.radius
                    )
            )
        }

    }

}
