package io.appmaster.ui.screen.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.screen.BffGridScreen
import io.appmaster.ui.component.EmptyDataComponent
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.component.LoadingComponent
import io.appmaster.ui.global.onCreate
import io.appmaster.ui.global.onStart
import io.appmaster.ui.state.ScreenState
import kotlinx.serialization.json.JsonArray

/**
 * Content of the grid screen: the state of GridScreenViewModel, and once ready the merged navbar or
 * header, the screen's data array (the screen model's state) in rows of config.itemsPerRow cells
 * drawn by GridRowItemsContent, and the footer. While a refresh runs, the cells are skeletons
 * (GridItemsContent) of four rows.
 */
@Composable
fun GridScreenContent(fragment: GridScreenFragment) {
    val viewModel = fragment.viewModel
    val startTime = System.currentTimeMillis()
    when (val state = viewModel.screenStateLiveData.value) {
        is ScreenState.Ready -> {
            val screen: BffGridScreen = state.data
            val configuration = screen.config
            val perRow = configuration.itemsPerRow.coerceAtLeast(1)
            if (!fragment.isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                viewModel.onCreate()
            }
            // A state that is not an array means no cells.
            val rows: List<List<Any>> = remember(state) {
                ((viewModel.model?.state as? JsonArray)?.toList() ?: emptyList()).chunked(perRow)
            }
            val model = remember(screen) { viewModel.appSettings?.getModelById(screen.dataArrayModelId) ?: BffModel() }
            val padding = configuration.padding.takeIf { it.size == 4 } ?: listOf(0, 0, 0, 0)
            val contentPadding = PaddingValues(padding[3].dp, padding[0].dp, padding[1].dp, padding[2].dp)
            Column(Modifier.fillMaxSize()) {
                when {
                    screen.showNavbar -> fragment.widgetRender.Render(screen.navbar, true, viewModel = viewModel)
                    screen.showHeader -> fragment.widgetRender.Render(screen.header, true, viewModel = viewModel)
                }
                if (viewModel.isRefreshing.value) {
                    val cells: List<Any> = List(perRow * 4) { it }
                    LazyVerticalGrid(GridCells.Fixed(perRow), Modifier.weight(1f), contentPadding = contentPadding) {
                        items(count = cells.size, key = GridItemsBuilder({ index, _ -> index }, cells), contentType = GridItemsKey(cells)) { index ->
                            GridItemsContent(cells, configuration, fragment, screen)(this, index)
                        }
                    }
                } else {
                    LazyColumn(
                        Modifier.weight(1f),
                        contentPadding = contentPadding,
                        verticalArrangement = Arrangement.spacedBy(configuration.colSpacing.dp)
                    ) {
                        items(count = rows.size, key = GridRowItemsBuilder({ index, _ -> index }, rows), contentType = GridRowItemsKey(rows)) { index ->
                            GridRowItemsContent(rows, configuration, fragment, screen, model)(this, index)
                        }
                    }
                }
                if (!screen.showNavbar && !screen.showHeader && screen.showFooter) {
                    fragment.widgetRender.Render(screen.footer, true, viewModel = viewModel)
                }
            }
            viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
            if (!fragment.isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                fragment.isRouteLoaded = true
                viewModel.onStart()
            }
        }
        is ScreenState.Error -> {
            ErrorComponent(message = state.errorMessage, errorType = state.errorType, errorAction = state.retryAction)
            viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
        }
        ScreenState.Empty -> {
            EmptyDataComponent(refreshAction = viewModel::loadData)
            viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
        }
        else -> {
            LoadingComponent(modifier = Modifier.fillMaxSize())
            viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
        }
    }
}
