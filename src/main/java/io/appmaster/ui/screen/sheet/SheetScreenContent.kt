/*
 * Renders the body of a sheet screen by switching on the shared screen state. Loading, empty and
 * error states show placeholder components, and the empty and error placeholders are wired to load
 * and reload actions. The ready state draws the sheet background inside a swipe-to-refresh layout.
 * Every handled branch reports the elapsed composition time to the view model. On the first ready
 * composition with data and model present, the view model gets onCreate and then onStart, and
 * isRouteLoaded stops both from repeating.
 */
package io.appmaster.ui.screen.sheet

import android.util.DisplayMetrics
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.component.EmptyDataComponent
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.component.LoadingComponent
import io.appmaster.ui.component.SwipeToRefreshLayout
import io.appmaster.ui.global.onCreate
import io.appmaster.ui.global.onStart
import io.appmaster.ui.util.toComposeColor
import kotlin.jvm.internal.Ref

/**
 * Holds state objects owned by the caller rather than its own, so each new instance built per
 * composition reads the same modifier, arrangement, screen state, sheet type and currentTime
 * state.
 */
class SheetScreenContent(
    private val modifierRef: Ref.ObjectRef<Modifier>,
    private val verticalArrangement: MutableState<Arrangement.Vertical>,
    private val fragment: SheetScreenFragment,
    private val screenState: MutableState<ScreenState<BffBaseScreen>>,
    private val screenType: MutableState<String>,
    private val currentTime: MutableState<Long>,
    private val isModal: Boolean,
    private val displayMetrics: DisplayMetrics
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues, maxWidth: Int, maxHeight: Int) {
        // Taken at the start of each composition; each branch subtracts it just after composing
        // its content, so the saved value is the milliseconds spent composing that branch.
        val loadingStartRenderTime = System.currentTimeMillis()

        Column(
            modifier = modifierRef.element,
            verticalArrangement = verticalArrangement.value,
            horizontalAlignment = Alignment.Start
        ) {
            // Any other state falls to the empty else branch, which draws nothing and saves no
            // render time.
            when (val screen = screenState.value) {
                is ScreenState.Loading -> {
                    LoadingComponent(
                        modifier = Modifier.fillMaxWidth()
                            .height(if (fragment.viewModel.screenParams?.screenType == "mas-bottomsheet") 64.dp else 120.dp)
                            .background(Color.White)
                    )
                    fragment.viewModel.saveScreenRenderTime(
                        renderTime = System.currentTimeMillis() - loadingStartRenderTime,
                        addToLast = true
                    )
                }

                is ScreenState.Empty -> {
                    EmptyDataComponent(refreshAction = LoadDataAction(fragment))
                    fragment.viewModel.saveScreenRenderTime(
                        renderTime = System.currentTimeMillis() - loadingStartRenderTime,
                        addToLast = true
                    )
                }

                is ScreenState.Error -> {
                    ErrorComponent(
                        message = screen.errorMessage,
                        errorType = screen.errorType,
                        errorAction = ReloadDataAction(fragment)
                    )
                    fragment.viewModel.saveScreenRenderTime(
                        renderTime = System.currentTimeMillis() - loadingStartRenderTime,
                        addToLast = true
                    )
                }

                is ScreenState.Ready -> {
                    // The cast holds only if Ready carries a BffSheetScreen; any other screen type
                    // throws here.
                    val data = screen.data as BffSheetScreen

                    // Copied on every ready composition, so the view model follows the latest
                    // screen data.
                    fragment.viewModel.disableBackButton = data.disableBackButton

                    // Stays true on each recomposition until isRouteLoaded is set below, so while
                    // data or model is missing neither onCreate nor onStart runs and a later
                    // recomposition retries.
                    if (!fragment.isRouteLoaded && fragment.viewModel.isDataAndModelNotNull()) {
                        fragment.viewModel.onCreate()
                    }

                    val pullRefreshState = fragment.viewModel.isUpdateLiveData
                    // Keyed on the colour value, so the lookup reruns only when backgroundColor
                    // changes; an unresolvable colour falls back to transparent.
                    val baseBackground = remember(data.backgroundColor) {
                        (
                            fragment.colorTools.getColor(
                                color = data.backgroundColor,
                                fallbackColor = ColorTools.FallbackColor.TRANSPARENT
                            )
                        ).toComposeColor()
                    }

                    // Remembered here so scroll position survives recompositions of the sheet
                    // background.
                    val scrollState = rememberScrollState()

                    // Reading the refresh state's value here recomposes the layout when the view
                    // model toggles it.
                    SwipeToRefreshLayout(
                        refreshing = pullRefreshState.value,
                        onRefresh = PullToRefreshAction(fragment)
                    ) {
                        // Only modal sheets are made scrollable.
                        SheetBackgroundComposable(
                            sheetScreen = data,
                            fragment = fragment,
                            sheetTypeState = screenType,
                            colorState = currentTime,
                            paddingValues = paddingValues,
                            backgroundColor = baseBackground,
                            scrollable = isModal,
                            displayMetrics = displayMetrics,
                            scrollState = scrollState,
                            maxWidth = maxWidth,
                            maxHeight = maxHeight
                        )
                    }

                    fragment.viewModel.saveScreenRenderTime(
                        renderTime = System.currentTimeMillis() - loadingStartRenderTime,
                        addToLast = true
                    )

                    // The route start is reported only once, after the first ready render
                    if (!fragment.isRouteLoaded && fragment.viewModel.isDataAndModelNotNull()) {
                        // Set before onStart so both guards stay false on later compositions.
                        fragment.isRouteLoaded = true
                        fragment.viewModel.onStart()
                    }
                }

                else -> {}
            }
        }
    }
}
