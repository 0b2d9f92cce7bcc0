/*
 * Draws one cell of a lazy grid: a centered box whose end and bottom padding come from the grid
 * configuration, holding a skeleton render of the screen's first item.
 */
package io.appmaster.ui.screen.grid

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.screen.BffGridConfiguration
import io.appmaster.sdk.entity.screen.BffGridScreen

class GridItemsContent(
    private val items: List<Any>,
    private val configuration: BffGridConfiguration,
    private val fragment: GridScreenFragment,
    private val screen: BffGridScreen
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index] as Int
        Box(
            modifier = Modifier
                .padding(
                    end = if (index % configuration.itemsPerRow.coerceAtLeast(1) < configuration.itemsPerRow - 1) {
                        configuration.rowSpacing.toFloat()
                    } else {
                        0.0f
                    }.dp,
                    bottom = configuration.colSpacing.dp
                ),
            contentAlignment = Alignment.Center
        ) {
            fragment.widgetRender.skeletonRender.render(screen.items[0], viewModel = fragment.viewModel)
        }
    }
}
