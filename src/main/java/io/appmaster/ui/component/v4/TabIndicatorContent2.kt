package io.appmaster.ui.component.v4

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4Tabs
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor

class TabIndicatorContent2(
    private val pagerState: PagerState,
    private val tabs: V4Tabs,
    private val renderData: V4RenderData,
) : @Composable (List<TabPosition>) -> Unit {
    @Composable
    override fun invoke(tabPositions: List<TabPosition>) {
        // currentPage indexes tabPositions; when the pager has more pages than there are tabs,
        // no indicator is drawn for the extra pages.
        val position = tabPositions.getOrNull(pagerState.currentPage) ?: return
        val barWidth = tabs.barWidth
        // A null barWidth is passed through as null, with no width filled in here.
        TabIndicator(
            Modifier.v4TabIndicatorOffset(position, barWidth?.dp),
            color = renderData.colorTools.getComposeColor(tabs.activeTabUnderline)
        )
    }
}
