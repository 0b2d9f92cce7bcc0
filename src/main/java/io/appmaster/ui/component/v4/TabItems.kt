/*
 * Renders one Tab for each items element that decodes to an option. A tab is selected when its
 * index equals the pager's current page. A click hands that index to PagerScrollLauncher,
 * TabContent supplies the label, and the widget's active and normal tab colors set the content
 * colors.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList

import io.appmaster.sdk.base.toV4Option
import io.appmaster.sdk.entity.v4.widget.V4Tabs
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonElement

class TabItems(
  private val items: SnapshotStateList<JsonElement>,
  private val renderData: V4RenderData,
  private val pagerState: PagerState,
  private val tabs: V4Tabs,
  private val scope: CoroutineScope
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    for (item in items.withIndex()) {
      // Skipped elements still use up their index, so a tab keeps its list position. For example,
      // if element 1 fails to decode, the second visible tab has index 2 and is selected on page
      // 2.
      val v4Option = item.value.toV4Option(renderData.viewModel.json)
      if (v4Option != null) {
        Tab(
          selected = pagerState.currentPage == item.index,
          onClick = PagerScrollLauncher(scope, pagerState, item.index),
          text = @Composable {
            TabContent(
              pagerState = pagerState,
              i = item.index,
              page = tabs,
              option = v4Option,
              data = renderData
            )()
          },
          selectedContentColor = renderData.colorTools.getComposeColor(tabs.activeTabColor),
          unselectedContentColor = renderData.colorTools.getComposeColor(tabs.tabColor),
        )

      }
    }
  }
}
