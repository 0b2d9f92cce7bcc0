/*
 * Drives a tabbed screen by decoding the loaded model into a BffTabScreen, publishing Loading,
 * Ready or Error through bffScreen.state, and tracking which tab key is selected. Screen actions
 * arrive in handleScreenAction. There, tab-selection and navigation actions are delayed, run
 * through implementActions and then exposed as StateFlow values for the UI to collect. Every other
 * action type falls through to BffViewModel. The ready path needs model to be loaded first, since
 * a null model makes it do nothing.
 */
package io.appmaster.ui.screen.tab

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.app.implementActions
import io.appmaster.ui.global.BffViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

class TabScreenViewModel : BffViewModel() {

    val selectedScreenLiveData: MutableState<String> = mutableStateOf("")
    val screenStateLiveData: MutableState<ScreenState<BffTabScreen>> =
        mutableStateOf<ScreenState<BffTabScreen>>(ScreenState.Loading)

    private val _navigateAction = MutableStateFlow<BffAction>(BffAction())
    val navigateAction: StateFlow<BffAction>
        get() = _navigateAction

    private val _selectTabItemAction = MutableStateFlow<BffAction>(BffAction())
    val selectTabItemAction: StateFlow<BffAction>
        get() = _selectTabItemAction

    /**
     * Runs on the main dispatcher, so the delay and the flow writes happen there; action.delay is
     * waited out before implementActions gets the lambda that publishes the action.
     */
    override fun handleScreenAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            when (action.action) {
                BffActionType.SELECT_TAB_ITEM -> {
                    delay(action.delay)
                    action.implementActions({
                        _selectTabItemAction.value = action
                    }, this@TabScreenViewModel)
                }
                BffActionType.NAVIGATE -> {
                    delay(action.delay)
                    action.implementActions({
                        _navigateAction.value = action
                    }, this@TabScreenViewModel)
                }
                else -> {
                    super.handleScreenAction(action)
                }
            }
        }
    }


    /**
     * Replaces the selected tab key; Compose readers of this state recompose when it changes.
     */
    fun selectScreen(screenKey: String) {
        this.selectedScreenLiveData.value = screenKey
    }

    override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {
        bffScreen.state.value = ScreenState.Error(errorMessage, errorType, retryAction)
    }

    override fun setLoadingScreenState() {
        val screen = bffScreen
        // Skips the write when the state is already Loading, so repeated calls leave it untouched.
        if (screen.state.value != ScreenState.Loading) {
            screen.state.value = ScreenState.Loading
        }
    }

    override suspend fun setReadyScreenState() {
        // A null model leaves the current screen state as it is.
        if (model != null) {
            try {
                val screen = json.decodeFromJsonElement<BffTabScreen>(model!!.screen!!)
                bps = screen.bps
                disableBackButton = screen.disableBackButton
                // Navbar widgets are merged before Ready is published, so the screen first appears
                // with them in place.
                withContext(Dispatchers.Main) {
                    if (screen.showNavbar) {
                        updateScreenAndMergeWidgets(screen.navbar)
                    }
                    bffScreen.state.value = ScreenState.Ready(screen)
                }
            } catch (e: Exception) {
                // Decoding failures, including a null screen element, become an Error state whose
                // retry reloads through loadData.
                errorHandler.proceed(e) { errorMessage, errorType ->
                    setErrorScreenState(errorMessage, errorType) {
                        loadData()
                    }
                }
            }
        }
    }
}
