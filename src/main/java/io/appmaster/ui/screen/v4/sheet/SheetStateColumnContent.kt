/*
 * Chooses what the sheet column shows for each load state: an empty view with reload, an error
 * view with retry, a loading placeholder, or the loaded sheet inside pull-to-refresh. For each of
 * these four states it reports the time spent composing that branch to the view model. In the
 * Ready branch it also drives the route lifecycle through the fragment's isRouteLoaded flag,
 * calling onCreate before the content is built and onStart after it.
 */
package io.appmaster.ui.screen.v4.sheet

import android.util.DisplayMetrics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.v4.screen.V4ScreenState
import io.appmaster.sdk.entity.v4.screen.V4SheetScreen
import io.appmaster.ui.component.EmptyDataComponent
import io.appmaster.ui.component.ErrorComponent
import io.appmaster.ui.component.LoadingComponent
import io.appmaster.ui.component.SwipeToRefreshLayout
import io.appmaster.ui.global.onCreate
import io.appmaster.ui.global.onStart
import io.appmaster.ui.util.toComposeColor

class SheetStateColumnContent(
    val modifierRef: Modifier,
    val verticalArrangement: MutableState<Arrangement.Vertical>,
    val fragment: V4SheetScreenFragment,
    val screenState: V4ScreenState,
    val loadState: MutableState<ScreenState<BffBaseScreen>>,
    val isModal: Boolean,
    val screenType: MutableState<String>,
    val currentTime: MutableState<Long>,
    val displayMetrics: DisplayMetrics,
) : @Composable (PaddingValues, Int, Int) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues, secondaryValue: Int, flags: Int) {
        // This is taken before the Column so each branch can subtract it. The measured span covers
        // composing that branch's children, not their later layout or drawing.
        val renderTimerStart = System.currentTimeMillis()
        Column(
            modifier = modifierRef,
            verticalArrangement = verticalArrangement.value,
            horizontalAlignment = Alignment.Start
        ) {
            // Only Empty, Error, Loading and Ready render anything. Any other state falls to the
            // empty else branch, which shows nothing and records no render time.
            when (val state = loadState.value) {
                ScreenState.Empty -> {
                    EmptyDataComponent(
                        refreshAction = ReloadAction(fragment)
                    )

                    fragment.viewModel.saveScreenRenderTime(
                        renderTime = System.currentTimeMillis() - renderTimerStart,
                        addToLast = true,
                    )
                }
                is ScreenState.Error -> {
                    ErrorComponent(
                        message = state.errorMessage,
                        errorType = state.errorType,
                        errorAction = RetryLoadAction(fragment)
                    )

                    fragment.viewModel.saveScreenRenderTime(
                        renderTime = System.currentTimeMillis() - renderTimerStart,
                        addToLast = true,
                    )
                }
                ScreenState.Loading -> {
                    // A screen of type "mas-bottomsheet" gets a 64 dp white placeholder. Every
                    // other type, including a null screenParams, gets 120 dp.
                    LoadingComponent(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(
                                if (fragment.viewModel.screenParams?.screenType == "mas-bottomsheet") 64.dp else 120.dp)
                            .background(Color.White),
                    )

                    fragment.viewModel.saveScreenRenderTime(
                        renderTime = System.currentTimeMillis() - renderTimerStart,
                        addToLast = true,
                    )
                }
                is ScreenState.Ready<BffBaseScreen> -> {
                    // The cast assumes that Ready data here is a V4SheetScreen; any other
                    // BffBaseScreen subtype throws ClassCastException.
                    val screen = state.data as V4SheetScreen
                    // This is copied on every Ready composition, so the view model follows the
                    // latest loaded screen's back-button setting.
                    fragment.viewModel.disableBackButton = screen.disableBackButton
                    // This uses the same guard as the block below. With data and model present,
                    // onCreate runs in the same pass that later sets isRouteLoaded, so it fires
                    // once. If the check fails, both onCreate and onStart wait for a later
                    // recomposition.
                    if (!fragment.isRouteLoaded && fragment.viewModel.isDataAndModelNotNull()) {
                        fragment.viewModel.onCreate()
                    }

                    val isUpdateState = fragment.viewModel.isUpdateLiveData

                    // This is keyed on backgroundColor, so the color lookup reruns only when that
                    // value changes. TRANSPARENT is the fallback passed to ColorTools.
                    val v4State = remember(screenState.backgroundColor) {
                        fragment.colorTools
                            .getColor(
                                screenState.backgroundColor,
                                ColorTools.FallbackColor.TRANSPARENT,
                            )
                            .toComposeColor()
                    }

                    // The scroll state is remembered here so the scroll position survives
                    // recompositions and the new SheetRefreshContent built each time.
                    val scrollState = rememberScrollState()
                    SwipeToRefreshLayout(
                        refreshing = isUpdateState.value,
                        onRefresh = PullToRefreshAction(fragment),
                        content = { SheetRefreshContent(
                            isModal = isModal,
                            screenState = screenState,
                            fragment = fragment,
                            screenType = screenType,
                            currentTime = currentTime,
                            paddingValues = paddingValues,
                            sheetColor = v4State,
                            displayMetrics = displayMetrics,
                            scrollState = scrollState,
                            screen = screen,
                            flags = flags,
                            secondaryValue = secondaryValue,
                        )() },
                    )

                    // The time is measured after SwipeToRefreshLayout returns, so it includes
                    // composing the whole sheet body but not the onStart call below.
                    fragment.viewModel.saveScreenRenderTime(
                        renderTime = System.currentTimeMillis() - renderTimerStart,
                        addToLast = true,
                    )

                    // Marks the route as loaded so the start callback runs only once
                    if (!fragment.isRouteLoaded && fragment.viewModel.isDataAndModelNotNull()) {
                        fragment.isRouteLoaded = true

                        fragment.viewModel.onStart()
                    }
                }
                else -> {}
            }
        }
    }
}
