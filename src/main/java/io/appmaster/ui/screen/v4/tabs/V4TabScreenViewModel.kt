/*
 * Drives a tab screen: it decodes the server screen model into a V4TabScreen, publishes loading,
 * error and ready states through v4Screen.view, and keeps the selected tab key. Tab-selection and
 * navigation actions wait for their delay, run through implementActions, and are then exposed as
 * StateFlows for the UI to collect. Other action types go to the base class. A decode failure goes
 * through errorHandler into an error state whose retry reloads the data.
 */
package io.appmaster.ui.screen.v4.tabs

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.v4.screen.V4TabScreen
import io.appmaster.sdk.entity.v4.screen.V4TabsState
import io.appmaster.ui.app.implementActions
import io.appmaster.ui.global.BffViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class V4TabScreenViewModel : BffViewModel() {

    val screenStateLiveData: MutableState<ScreenState<BffTabScreen>> =
        mutableStateOf(ScreenState.Loading)

    val selectedScreenLiveData = mutableStateOf("")

    /**
     * Starts as an empty BffAction. StateFlow drops a value equal to its current one, so an equal
     * action set again reaches no collector.
     */
    private val _navigateAction = MutableStateFlow(BffAction())
    val navigateAction: StateFlow<BffAction>
        get() = _navigateAction

    private val _selectTabItemAction = MutableStateFlow(BffAction())
    val selectTabItemAction: StateFlow<BffAction>
        get() = _selectTabItemAction

    override fun handleScreenAction(action: BffAction) {
        // Runs on Main so the flow writes happen on the UI thread. Each matching action suspends
        // for its own delay before implementActions runs the callback.
        coroutineScope.launch(Dispatchers.Main) {
            when (action.action) {
                BffActionType.SELECT_TAB_ITEM -> {
                    delay(action.delay)
                    action.implementActions({ _selectTabItemAction.value = action }, this@V4TabScreenViewModel)
                }

                BffActionType.NAVIGATE -> {
                    delay(action.delay)
                    action.implementActions({ _navigateAction.value = action }, this@V4TabScreenViewModel)
                }

                else -> super.handleScreenAction(action)
            }
        }
    }

    fun selectScreen(screenKey: String) {
        selectedScreenLiveData.value = screenKey
    }

    override fun setErrorScreenState(
        errorMessage: String,
        errorType: ErrorType,
        retryAction: () -> Unit
    ) {
        v4Screen.view.value = ScreenState.Error(
            errorMessage,
            errorType,
            retryAction
        )
    }

    override fun setLoadingScreenState() {
        // Writes only on a change, so observers are not notified again while loading is already
        // shown.
        if (v4Screen.view.value != ScreenState.Loading) {
            v4Screen.view.value = ScreenState.Loading
        }
    }

    override suspend fun setReadyScreenState() {
        // With a null model nothing is published, and the view keeps whatever state it already
        // had.
        model?.let { model ->
            try {
                // A null screen makes the !! throw, which lands in the catch below like any decode
                // error.
                val tabScreen = json.decodeFromJsonElement(
                    V4TabScreen.serializer(),
                    model.screen!!
                )
                bps = tabScreen.bps
                disableBackButton = tabScreen.disableBackButton
                Log.d("LOGS", "V4TabScreenViewModel:setReadyScreenState bffTabScreen=$tabScreen")
                // The navbar widgets are merged before Ready is published, so the screen first
                // renders with them in place.
                withContext(Dispatchers.Main) {
                    if (tabScreen.showNavbar)
                        updateScreenAndMergeWidgets(tabScreen.navbar)
                    // A missing state element leaves the previous tabs state as it was.
                    model.state?.let {
                        v4Screen.state.value = json.decodeFromJsonElement(
                            V4TabsState.serializer(),
                            it
                        )
                    }
                    v4Screen.view.value = ScreenState.Ready(tabScreen)
                    v4Screen.updateCurrentTime()
                }
            } catch (e: Exception) {
                // The retry lambda calls loadData(), which starts the load again.
                errorHandler.proceed(e) { message: String, errorType: ErrorType ->
                    setErrorScreenState(
                        message,
                        errorType
                    ) { loadData() }
                }
            }
        }
    }
}
