/*
 * Holds Compose state for a map screen: its loading, ready or error state, a flag to show all
 * pins, and the current map-centering parameters. setReadyScreenState decodes the model's screen
 * JSON after a fixed pause, merges each enabled bar, then publishes Ready, while decoding failures
 * go through the error handler with a retry action. Map actions run on the main dispatcher after
 * their own delay, where CENTER_AT and SHOW_ALL_PINS set state and other types go to the shared
 * handler. The two reset methods put that state back to its defaults.
 */
package io.appmaster.ui.screen.mapbox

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

class MapboxScreenViewModel : BffViewModel() {

    val screenStateLiveData = mutableStateOf<ScreenState<BffMapScreen>>(ScreenState.Loading)

    val isShowAllPins = mutableStateOf<Boolean>(false)
    val centerAtActionParams = mutableStateOf(BffCenterAtActionParams())

    /**
     * The screen state as the fragment reads it.
     */
    val screenState get() = screenStateLiveData

    override fun setErrorScreenState(
        errorMessage: String,
        errorType: ErrorType,
        retryAction: () -> Unit
    ) {
        screenStateLiveData.value = ScreenState.Error(errorMessage, errorType, retryAction)
    }

    override fun setLoadingScreenState() {
        // The check skips a write when the state is already Loading, so observers see no redundant
        // update.
        if (screenStateLiveData.value != ScreenState.Loading)
            screenStateLiveData.value = ScreenState.Loading
    }

    override suspend fun setReadyScreenState() {

        delay(2000L)

        // With no model set, the method returns and leaves the current state, such as Loading,
        // unchanged.
        val _model = model ?: return
        try {
            // The `!!` throws when the model has no screen, and the catch below turns that into an
            // error state.
            val screen = json.decodeFromJsonElement<BffMapScreen>(_model.screen!!)
            bps = screen.bps

            withContext(Dispatchers.Main) {
                // Each enabled bar of navbar, header and footer is merged, in that order.
                if (screen.showNavbar)
                    updateScreenAndMergeWidgets(screen.navbar)
                if (screen.showHeader)
                    updateScreenAndMergeWidgets(screen.header)
                if (screen.showFooter)
                    updateScreenAndMergeWidgets(screen.footer)

                // Ready is published only after the bars are merged, and on the main dispatcher.
                screenStateLiveData.value = ScreenState.Ready(screen)
            }
        } catch (e: Exception) {
            errorHandler.proceed(e) { message, errorType ->
                setErrorScreenState(message, errorType, RetryScreenAction(this))
            }
        }
    }

    override fun handleMapScreenAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            // The action's delay runs before any branch is chosen, so every action type waits for
            // it.
            delay(action.delay)

            when (action.action) {

                BffActionType.CENTER_AT -> action.implementActions({
                    action.params?.let { param ->
                        centerAtActionParams.value =
                            json.decodeFromJsonElement<BffCenterAtActionParams>(param).apply {
                                // Each decoded request gets the current time, so two CENTER_AT
                                // actions with the same target still carry different values.
                                this.currentTime = System.currentTimeMillis()
                            }
                    }
                }, this@MapboxScreenViewModel)

                BffActionType.SHOW_ALL_PINS -> action.implementActions({
                    isShowAllPins.value = true
                }, this@MapboxScreenViewModel)

                else -> handleScreenAction(action)
            }
        }
    }

    /**
     * A default-constructed params object replaces any pending center request.
     */
    fun resetCenterAlActionParams() {
        centerAtActionParams.value = BffCenterAtActionParams()
    }

    fun resetShowAllPins() {
        isShowAllPins.value = false
    }
}
