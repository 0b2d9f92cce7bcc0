package io.appmaster.ui.screen.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.screen.BffListScreen
import io.appmaster.ui.component.EmptyDataComponent
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.component.LoadingComponent
import io.appmaster.ui.global.onCreate
import io.appmaster.ui.global.onStart
import io.appmaster.ui.state.ScreenState
import kotlinx.serialization.json.JsonArray

/**
 * Content of the list screen: the state of ListScreenViewModel, and once ready the merged navbar or
 * header, one row per element of the screen's data array (the screen model's state), each drawn
 * from the first item template by ListItemContent, and the footer.
 */
@Composable
fun ListScreenContent(fragment: ListScreenFragment) {
    val viewModel = fragment.viewModel
    val startTime = System.currentTimeMillis()
    when (val state = viewModel.screenStateLiveData.value) {
        is ScreenState.Ready -> {
            val screen: BffListScreen = state.data
            if (!fragment.isRouteLoaded && viewModel.isDataAndModelNotNull()) {
                viewModel.onCreate()
            }
            val displayMetrics = LocalContext.current.resources.displayMetrics
            // A state that is not an array means no rows.
            val items = remember(state) { (viewModel.model?.state as? JsonArray)?.toList() ?: emptyList() }
            val model = remember(screen) { viewModel.appSettings?.getModelById(screen.dataArrayModelId) ?: BffModel() }
            Column(Modifier.fillMaxSize()) {
                when {
                    screen.showNavbar -> fragment.widgetRender.Render(screen.navbar, true, viewModel = viewModel)
                    screen.showHeader -> fragment.widgetRender.Render(screen.header, true, viewModel = viewModel)
                }
                LazyColumn(Modifier.weight(1f)) {
                    items(count = items.size, contentType = ListItemKey(items)) { index ->
                        ListItemContent(items, fragment, screen, displayMetrics.widthPixels, displayMetrics, -1, model)(this, index)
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
            EmptyDataComponent(refreshAction = RetryAction(viewModel))
            viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
        }
        else -> {
            LoadingComponent(modifier = Modifier.fillMaxSize())
            viewModel.saveScreenRenderTime(System.currentTimeMillis() - startTime, true)
        }
    }
}
