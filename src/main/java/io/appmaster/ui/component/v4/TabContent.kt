/*
 * Builds the content shown inside one tab, which is a label, an icon or both, colored by whether
 * that tab is the pager's current page. TabContent chooses the color and the layout from the
 * widget's icon placement, and renderIcon draws the icon at the tabs font size.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.entity.v4.widget.V4Tabs
import io.appmaster.sdk.entity.v4.widget.V4TabsIconPlacement
import io.appmaster.sdk.entity.v4.widget.record.V4Option
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData

fun TabContent(
    pagerState: PagerState,
    i: Int,
    page: V4Tabs,
    option: V4Option,
    data: V4RenderData
): @Composable() (() -> Unit) {
    // The returned lambda reads pagerState.currentPage while composing, so the tab recomposes when
    // the page changes. For example, with currentPage 2, tab i = 2 gets activeTabColor and tab i =
    // 0 gets tabColor.
    return {
        val color = if (pagerState.currentPage == i) {
            page.activeTabColor
        } else {
            page.tabColor
        }
        // The label is built before the branch, and SINGLE never calls it, so that placement shows
        // the icon without text.
        val labelBlock = TabLabelContent(page, option, data, color)
        when (page.iconPlacement) {
            V4TabsIconPlacement.NONE -> {
                labelBlock()
            }
            V4TabsIconPlacement.SINGLE -> {
                renderIcon(option, data, page, color)
            }
            V4TabsIconPlacement.LEADING -> {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(page.iconSpace.dp)
                ) {
                    renderIcon(option, data, page, color)
                    labelBlock()
                }
            }
            V4TabsIconPlacement.TOP -> {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(page.iconSpace.dp)
                ) {
                    renderIcon(option, data, page, color)
                    labelBlock()
                }
            }
            else -> {}
        }
    }
}

@Composable
private fun renderIcon(
    option: V4Option,
    data: V4RenderData,
    page: V4Tabs,
    color: String,
) {
    // The icon gets zero padding, a color string handed over with colorTools, and a size equal to
    // the tab font size.
    FontAwesomeIconComponent(
        option.icon, modifier = Modifier.padding(PaddingValues()), color = color,
        colorTools = data.colorTools,
        size = page.getFont().size
    )
}
