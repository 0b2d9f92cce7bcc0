/*
 * Chooses what the view screen shows from the view model's screen state. Ready draws the
 * scaffolded screen over its background; Loading, Empty and Error draw their components; any other
 * state draws nothing. Each drawing branch records render time from a timestamp taken at the start
 * of this composition, and Ready passes that timestamp down so the time is recorded after the
 * body. The scroll state starts from the view model's saved value and goes to
 * ViewScreenDisposeEffect. That effect is keyed on null, so it starts once and is disposed only
 * when this composable leaves composition.
 */
package io.appmaster.ui.screen.view

import android.content.res.Resources
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.ui.R
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.EmptyDataComponent
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.component.LoadingComponent
import io.appmaster.ui.core.CoreApplication

class ViewScreenStateContent(private val fragment: ViewScreenFragment): @Composable () -> Unit{
    @Composable
    override fun invoke() {
        // The holder is remembered once; the branch below reads its value on each pass, so state
        // changes show through the same holder.
        val state = remember {
            fragment.viewModel.bffScreen.state
        }
        val timeBox = remember {
            fragment.viewModel.bffScreen.currentTime
        }
        val isFullScreenVideo = remember { fragment.viewModel.isVideoFullScreen }
        val context = LocalContext.current
        val resources: Resources = context.resources
        val metrics = resources.displayMetrics
        // Scrolling resumes at the saved value; e.g. 600 starts the content scrolled 600 px down.
        val scrollState = rememberScrollState(fragment.viewModel.scrollStateValue)
        DisposableEffect(key1 = null, effect = ViewScreenDisposeEffect(fragment, scrollState))
        // Taken anew on every composition, so each recorded duration covers only the current pass.
        val startTime = System.currentTimeMillis()
        when (val currentState = state.value) {
            is ScreenState.Ready<*> -> {
                // A Ready payload of any other type throws ClassCastException at this cast.
                val screen = currentState.data as BffViewScreen
                val background: BffBackground = screen.background
                val colorTools = fragment.colorTools
                val screenKey = fragment.viewModel.screenKey
                // The current value of the remembered currentTime holder is passed as fillsKey.
                BffBackgroundBox(
                    background = background,
                    colorTools = colorTools,
                    widgetKey = screenKey,
                    viewModel = fragment.viewModel,
                    modifier = Modifier.fillMaxSize(),
                    contentModifier = Modifier.fillMaxSize(),
                    fillsKey = timeBox.value
                ) { ViewScreenScaffoldContent(startTime, metrics, scrollState, isFullScreenVideo, screen, fragment)(this) }
            }
            is ScreenState.Loading -> {
                // While loading, root screens pass true to the parent's changeBottomToolbarState;
                // the content lambda passes false once data and model are present.
                if (fragment.isRootScreen) {
                    val application = fragment.parentFragment as? CoreApplication
                    application?.changeBottomToolbarState(true)
                }
                LoadingComponent(
                    modifier = Modifier.fillMaxSize(),
                    text = if (fragment.rootScreenType == BffScreens.BffScreenRootType.IS_MAIN_ROOT_SCREEN)
                        stringResource(R.string.loading_application)
                    else
                        ""
                )
                val endTime = System.currentTimeMillis()
                fragment.viewModel.saveScreenRenderTime(endTime - startTime, true)
            }
            is ScreenState.Empty -> {
                // Both the empty and error retries call viewModel.loadData; the Ready branch
                // refreshes through PullToRefreshAction instead.
                EmptyDataComponent(refreshAction = EmptyRetryAction(fragment))
                val endTime = System.currentTimeMillis()
                fragment.viewModel.saveScreenRenderTime(endTime - startTime, true)
            }
            is ScreenState.Error -> {
                ErrorComponent(message = currentState.errorMessage, errorType = currentState.errorType,   errorAction = ErrorRetryAction(fragment) )
                val endTime = System.currentTimeMillis()
                fragment.viewModel.saveScreenRenderTime(endTime - startTime, true)
            }
            else -> {
            }
        }
    }
}
