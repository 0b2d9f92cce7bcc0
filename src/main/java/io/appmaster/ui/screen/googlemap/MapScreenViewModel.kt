/*
 * Keeps the map screen's Compose state: a screen state that moves between loading, error and
 * ready, plus two signals, one for centering and one for showing all pins. setReadyScreenState
 * decodes the model's screen JSON and merges the widgets of the enabled bars on the main thread,
 * then publishes Ready. Any failure becomes an Error whose retry returns to Loading and runs the
 * same load again. Map actions wait for their own delay and are then routed: centering and
 * show-all-pins set state, the reset methods restore the defaults, and every other action goes to
 * the shared screen-action handler.
 */
package io.appmaster.ui.screen.googlemap

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffCenterAtActionParams
import io.appmaster.ui.app.ErrorType
import io.appmaster.ui.app.implementActions
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.state.ScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

class MapScreenViewModel : BffViewModel() {
    val screenStateLiveData: MutableState<ScreenState<BffMapScreen>> =
        mutableStateOf<ScreenState<BffMapScreen>>(ScreenState.Loading)
    val isShowAllPins: MutableState<Boolean> = mutableStateOf(false)
    val centerAtActionParams: MutableState<BffCenterAtActionParams> = mutableStateOf(BffCenterAtActionParams())

    /**
     * The screen state as the fragment reads it.
     */
    val screenState: MutableState<ScreenState<BffMapScreen>>
        get() = screenStateLiveData

    override fun setErrorScreenState(
        errorMessage: String,
        errorType: ErrorType,
        retryAction: () -> Unit
    ) {
        screenStateLiveData.value = ScreenState.Error(
            errorMessage,
            errorType,
            retryAction
        )
    }

    override fun setLoadingScreenState() {
        // Retry calls this before it relaunches the load, so the screen shows Loading again; the
        // check skips the write when the state is already Loading.
        if (screenStateLiveData.value != ScreenState.Loading) {
            screenStateLiveData.value = ScreenState.Loading
        }
    }

    override suspend fun setReadyScreenState() {
        // After the 2000 ms wait, a null model makes the method return and leaves the screen state
        // as it was, with no error reported.
        delay(2000)
        if (model == null) return
        try {
            // If screen is absent, the !! throws; the catch below turns that into an Error state,
            // the same as a decode failure.
            val loadedScreen: BffMapScreen = json.decodeFromJsonElement(model!!.screen!!)
            bps = loadedScreen.bps
            // Ready is written only after every enabled bar has been merged, so observers never
            // see a Ready screen that is missing its bar widgets.
            withContext(Dispatchers.Main) {
                // Each enabled bar of navbar, header and footer is merged, in that order.
                if (loadedScreen.showNavbar)
                    updateScreenAndMergeWidgets(loadedScreen.navbar)
                if (loadedScreen.showHeader)
                    updateScreenAndMergeWidgets(loadedScreen.header)
                if (loadedScreen.showFooter)
                    updateScreenAndMergeWidgets(loadedScreen.footer)
                screenStateLiveData.value = ScreenState.Ready(loadedScreen)
            }
        } catch (e: Exception) {
            errorHandler.proceed(e) { errorMessage, errorType ->
                setErrorScreenState(errorMessage, errorType) {
                    setLoadingScreenState()
                    // The retry relaunches this whole method, so it waits the full 2000 ms again
                    // before it decodes.
                    coroutineScope.launch { setReadyScreenState() }
                }
            }
        }
    }

    override fun handleMapScreenAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            // The action's own delay runs on Main before routing; a delay of zero or less returns
            // at once.
            delay(action.delay)
            when (action.action) {
                BffActionType.CENTER_AT -> action.implementActions(
                    handleActionContent = {
                        action.params?.let {
                            val loadedParams: BffCenterAtActionParams =
                                json.decodeFromJsonElement(it)
                            // This gives each centering request a fresh timestamp, so a repeated
                            // request for the same target still differs from the value stored
                            // before.
                            loadedParams.currentTime = System.currentTimeMillis()
                            centerAtActionParams.value = loadedParams
                        }
                    },
                    this@MapScreenViewModel
                )

                BffActionType.SHOW_ALL_PINS -> action.implementActions(
                    handleActionContent = {
                        isShowAllPins.value = true
                    },
                    this@MapScreenViewModel
                )

                else -> handleScreenAction(action)
            }
        }
    }

    fun resetCenterAlActionParams() {
        centerAtActionParams.value = BffCenterAtActionParams()
    }

    fun resetShowAllPins() {
        isShowAllPins.value = false
    }

    /**
     * Retry from the empty state loads the screen again.
     */
    fun onEmptyRetry() {
        loadData()
    }
}
