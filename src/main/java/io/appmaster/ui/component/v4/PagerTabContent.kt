package io.appmaster.ui.component.v4

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import io.appmaster.ui.component.widget.V4RenderData

internal class PagerTabContent(
    private val renderData: V4RenderData
): @Composable PagerScope.(Int) -> Unit {
    @Composable
    override fun invoke(pagerScope: PagerScope, it: Int) {
        renderData.widgetRender?.V4Render(
            widget = renderData.widgetWrapper.view[it],
            isFullFormFirstRun = true,
            isCheckRequiredFields = true,
            parentPadding = renderData.parentPadding,
            parentViewModel = renderData.viewModel,
            repeatIndex = renderData.itemIndex,
            item = renderData.item,
            model = renderData.model
        )
    }
}
