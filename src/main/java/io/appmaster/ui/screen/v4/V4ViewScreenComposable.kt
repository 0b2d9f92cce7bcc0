/*
 * Renders a view screen from its fragment's view model, choosing what to draw by the screen's view
 * state. A ready state gets its content inside a background box, while loading, empty and error
 * states get placeholders. The scroll position is read from the view model when composed and
 * written back when the content is disposed. Each non-ready branch reports the elapsed render time
 * to the view model.
 */
package io.appmaster.ui.screen.v4

import android.util.Log
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.remember
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.v4.screen.V4ViewScreen
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.component.EmptyDataComponent
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.component.LoadingComponent
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.core.CoreApplication

class V4ViewScreenComposable(val fragment: V4ViewScreenFragment) {

    @Composable
    operator fun invoke() {
        val displayMetrics = LocalContext.current.resources.displayMetrics
        val viewModel = fragment.viewModel
        // Delegating with by makes each read subscribe to view, so a change of state recomposes
        // this function. Because a delegated property can't be smart-cast, the branches below cast
        // vstate again.
        val vstate by remember { viewModel.v4Screen.view }
        // Kept as the State object itself rather than delegated, so its value is read where it is
        // needed below.
        val stateOfV4 = remember { viewModel.v4Screen.state }
        val currentTime by remember { viewModel.v4Screen.currentTime }
        val isRootScreenVideoFullScreen = remember { viewModel.isVideoFullScreen }
        // Starts from the offset saved in scrollStateValue, so a returning screen resumes where
        // onDispose left it.
        val scrollState = rememberScrollState(viewModel.scrollStateValue)

        // Keeps the scroll position when this content leaves the composition
        DisposableEffect(null) {
            // With a null key the effect isn't restarted by recomposition, so this runs only when
            // the content leaves the composition.
            onDispose {
                viewModel.scrollStateValue = scrollState.value
            }
        }
        // Taken on every composition, so each reported time covers one pass from here to the
        // branch that reports it.
        val startRenderTime = System.currentTimeMillis()

        Log.d("LOGS", "V4ViewScreen: onCreateView: currentTime=$currentTime, vstate=${stateOfV4.value}")

        // A null state value draws nothing, whatever vstate holds, even Ready.
        stateOfV4.value?.let { screenState ->
            when (vstate) {
                is ScreenState.Ready<*> -> {
                    V4BackgroundBox(
                        screenState.background,
                        screenState.backgroundColor,
                        fragment.colorTools,
                        viewModel.screenKey,
                        viewModel,
                        Modifier.fillMaxSize(),
                        Modifier.fillMaxSize(),
                        fillsKey = currentTime,
                        content = {
                            V4ScaffoldContent(
                                startRenderTime,
                                displayMetrics,
                                scrollState,
                                isRootScreenVideoFullScreen,
                                (vstate as ScreenState.Ready<*>).data as V4ViewScreen,
                                fragment
                            )(this)
                        }
                    )
                }

                is ScreenState.Loading -> {
                    // For a root screen the parent is asked to change its bottom toolbar state.
                    // The as? cast yields null for any other kind of parent, which skips the call.
                    if (fragment.isRootScreen) {
                        (fragment.parentFragment as? CoreApplication)?.changeBottomToolbarState(true)
                    }
                    // Only the main root screen shows the loading_application text; every other
                    // screen passes an empty string.
                    LoadingComponent(
                        Modifier.fillMaxSize(),
                        text = if (fragment.rootScreenType == BffScreens.BffScreenRootType.IS_MAIN_ROOT_SCREEN) stringResource(
                            io.appmaster.ui.R.string.loading_application
                        ) else ""
                    )
                    // Runs during composition, so each recomposition of this branch reports again.
                    // The value is the milliseconds since startRenderTime, with the flag true.
                    viewModel.saveScreenRenderTime(System.currentTimeMillis() - startRenderTime, true)
                }

                is ScreenState.Empty -> {
                    EmptyDataComponent(refreshAction = ReloadDataAction(fragment))
                    viewModel.saveScreenRenderTime(System.currentTimeMillis() - startRenderTime, true)
                }

                is ScreenState.Error -> {
                    ErrorComponent(
                        (vstate as ScreenState.Error).errorMessage,
                        (vstate as ScreenState.Error).errorType,
                        RetryLoadAction(fragment)
                    )
                    viewModel.saveScreenRenderTime(System.currentTimeMillis() - startRenderTime, true)
                }

                else -> {}
            }
        }
    }
}
