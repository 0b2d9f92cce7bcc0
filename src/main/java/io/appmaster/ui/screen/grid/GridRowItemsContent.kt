/*
 * Draws one row of a lazy list as a full-width Row of equal-width cells. Each cell renders the
 * screen's first item against one JSON element of the row, and empty cells pad out a short row.
 */
package io.appmaster.ui.screen.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.screen.BffGridConfiguration
import io.appmaster.sdk.entity.screen.BffGridScreen
import kotlinx.serialization.json.JsonElement

class GridRowItemsContent(
    private val items: List<List<Any>>,
    private val configuration: BffGridConfiguration,
    private val fragment: GridScreenFragment,
    private val screen: BffGridScreen,
    private val model: BffModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Each entry of items must be a list of JsonElement, and each element is handed to the
        // renderer as its item.
        val row = items[index] as List<JsonElement>
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(configuration.rowSpacing.dp),
            verticalAlignment = Alignment.Top
        ) {
            row.forEachIndexed { index, item ->
                Box(
                    Modifier.weight(1.0f / configuration.itemsPerRow),
                    contentAlignment = Alignment.Center
                ) {
                    fragment.widgetRender.Render(
                        screen.items[0],
                        true,
                        parentPadding = listOf(0, 0, 0, 0),
                        viewModel = fragment.viewModel,
                        index = index,
                        item = item,
                        model = model
                    )
                }
            }
            // Fills a short row with empty boxes: with itemsPerRow 3 and two elements, one spacer
            // keeps each of the two cells at a third of the width. A full row adds none.
            repeat(configuration.itemsPerRow - row.size) {
                Box(Modifier.weight(1.0f / configuration.itemsPerRow))
            }
        }
    }
}
