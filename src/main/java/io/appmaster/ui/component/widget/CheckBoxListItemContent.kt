/*
 * Renders one checkbox list row for an index and JSON element, passing them with the list, model
 * and render context to RenderCheckBoxListItem.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffCheckboxList
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.json.JsonElement

class CheckBoxListItemContent(
    private val renderData: WidgetRenderData,
    private val model: BffModel,
    private val checkBoxList: BffCheckboxList,
    private val widget: BffWidget,
) : @Composable (Int, JsonElement) -> Unit {

    @Composable
    override fun invoke(index: Int, jsonElement: JsonElement) {
        // Only the first child is used as the template for every row. An empty children list
        // throws, and so does a first child that is not a BffWidgetWrapper.
        val children = checkBoxList.children[0] as BffWidgetWrapper
        RenderCheckBoxListItem(
            renderData = renderData,
            index = index,
            element = jsonElement,
            bffModel = model,
            wrapper = children,
            widget = widget,
            checkboxList = checkBoxList,
            viewModel = renderData.viewModel,
            tools = renderData.colorTools,
            widgetRender = renderData.widgetRender,
        )
    }
}
