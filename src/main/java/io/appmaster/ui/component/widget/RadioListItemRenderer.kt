/*
 * Bundles a radio list's rendering context into a composable that takes an item index and that
 * item's JSON data. Each call forwards the context to RenderRadioListItem, so the same renderer
 * instance can be passed as the per-item content of a list.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffRadioList
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.json.JsonElement

class RadioListItemRenderer(
    private val renderData: WidgetRenderData,
    private val model: BffModel,
    private val radioList: BffRadioList,
    private val widget: BffWidget,
) {

    @Composable
    operator fun invoke(itemIndex: Int, itemData: JsonElement) {
        // Every item uses the radio list's first child as its template, which requires a non-empty
        // children list whose first entry is a BffWidgetWrapper.
        RenderRadioListItem(
            renderData,
            itemIndex,
            itemData,
            model,
            radioList.children.get(0) as BffWidgetWrapper,
            widget,
            radioList,
            renderData.viewModel,
            renderData.colorTools,
            renderData.widgetRender,
        )
    }
}
