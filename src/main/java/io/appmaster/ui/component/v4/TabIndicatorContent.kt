/*
 * Draws the tab indicator under the tab at the pager's current page. The indicator is offset by
 * v4TabIndicatorOffset using the optional bar width and colored with the active tab underline
 * color.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4Tabs
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor

class TabIndicatorContent(
    private val pagerState: PagerState,
    private val tabs: V4Tabs,
    private val data: V4RenderData
) : @Composable (List<TabPosition>) -> Unit {
    @Composable
    override operator fun invoke(tabPositions: List<TabPosition>) {
        TabIndicator(
            modifier = Modifier.v4TabIndicatorOffset(
                currentTabPosition = tabPositions.getOrNull(pagerState.currentPage) ?: return,
                width = tabs.barWidth?.dp
            ),
            color = data.colorTools.getComposeColor(tabs.activeTabUnderline)
        )
    }
}
