/*
 * Lays out a tab bar above a horizontal pager, both driven by one pager state whose page count
 * follows tabItems. Depending on tabs.behavior, the bar is a fixed TabRow or a ScrollableTabRow.
 * Either way it gets the same tab content built by TabItems and the same indicator, and the
 * pager's current page is its selected tab. PagerTabContent draws the pages at a fixed height of
 * 200 dp.
 */
package io.appmaster.ui.component.v4

import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4Tabs
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor
import kotlinx.serialization.json.JsonElement

class TabsPagerContent(val tabItems: SnapshotStateList<JsonElement>, val tabs: V4Tabs, val renderData: V4RenderData) {
    @Composable
    @OptIn(ExperimentalFoundationApi::class)
    operator fun invoke(scope: BoxScope) {
        // pageCount is a lambda that reads the snapshot list, so adding or removing items changes
        // the page count without recreating the state. The pager starts on the first page.
        val pagerState = rememberPagerState(initialPage = 0, pageCount = { tabItems.size })
        // Tied to this composable's lifetime and passed to TabItems along with the pager state.
        val coroutineScope = rememberCoroutineScope()
        Log.d("LOGS", "RenderV4Tabs: widget.barWidth=${tabs.barWidth}, widget=$tabs")

        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Built once here and invoked inside either row's tabs slot, so both bar variants show
            // the same tab items.
            val tabsContent = TabItems(tabItems, renderData, pagerState, tabs, coroutineScope)

             if(tabs.behavior.isFixed) {
                TabRow(
                    selectedTabIndex = pagerState.currentPage,
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = renderData.colorTools.getComposeColor(tabs.tabsBackgroundColor),
                    indicator = { TabIndicatorContent(pagerState = pagerState, tabs = tabs, data = renderData)(it) },
                    tabs = { TabsContent(content = { tabsContent() })() },
                )
            } else {
                ScrollableTabRow(
                    selectedTabIndex = pagerState.currentPage,
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = renderData.colorTools.getComposeColor(tabs.tabsBackgroundColor),
                    indicator = { TabIndicatorContent(pagerState = pagerState, tabs = tabs, data = renderData)(it) },
                    tabs = { TabContentWrapper(content = { tabsContent() })() },
                )
               }

                // The pager shares its state with the tab row, so swiping to another page moves
                // the row's selection and indicator.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp),
                    pageContent = { PagerTabContent(renderData)(this, it) }
                )
        }
    }
}
