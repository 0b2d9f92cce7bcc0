/*
 * Renders one pager page by passing the child view at the page index to the widget renderer, along
 * with the parent's padding, item index, item and model.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import io.appmaster.ui.component.widget.V4RenderData

internal class PagerTabContent(
    private val renderData: V4RenderData
): @Composable (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(pagerScope: PagerScope, it: Int) {
        // If no widget renderer is set, the page stays empty. The index must lie within the
        // wrapper's view list, or the lookup throws.
        renderData.widgetRender?.V4Render(
            widgetWrapper = renderData.widgetWrapper.view[it],
            parentPadding = renderData.parentPadding,
            viewModel = renderData.viewModel,
            index = renderData.itemIndex,
            item = renderData.item,
            model = renderData.model
        )
    }
}
