/*
 * Holds the state of a bottom-navigation screen and turns its decoded model into view states.
 * Navigation and tab-selection actions are published on two StateFlows for observers, while other
 * actions go to the base view model. setReadyScreenState decodes the screen and its optional
 * state, then sets view to Ready. On failure it sets view to Error with a reload action.
 */
package io.appmaster.ui.screen.v4.bottomnav

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.BffBottomNavScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.v4.screen.V4BottomNavScreen
import io.appmaster.sdk.entity.v4.screen.V4BottomNavState
import io.appmaster.ui.app.implementActions
import io.appmaster.ui.global.BffViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.decodeFromJsonElement

class V4BottomNavScreenViewModel : BffViewModel() {
    val screenStateLiveData = mutableStateOf<ScreenState<BffBottomNavScreen>>(ScreenState.Loading)
    val selectedScreen = mutableStateOf("")
    /**
     * Starts with a default BffAction. As a StateFlow it emits nothing when assigned a value equal
     * to the current one, so an identical action repeated is not seen again.
     */
    private val navigateActionFlow = MutableStateFlow(BffAction())
    val navigateAction: StateFlow<BffAction>
        get() = navigateActionFlow
    private val selectBottomNavItemActionFlow = MutableStateFlow(BffAction())
    val selectBottomNavItemAction: StateFlow<BffAction>
        get() = selectBottomNavItemActionFlow
    /**
     * Starts true until setIsKeyboardOpened reports otherwise.
     */
    val isKeyboardOpened = mutableStateOf<Boolean>(true)

    /**
     * Work runs on the main dispatcher. For the two handled types, the callback given to
     * implementActions publishes the action on its flow, and every other type falls through to the
     * base class.
     */
    override fun handleScreenAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            when (action.action) {
                BffActionType.NAVIGATE -> {
                    action.implementActions({ navigateActionFlow.value = action }, this@V4BottomNavScreenViewModel)
                }

                BffActionType.SELECT_BTNAVBAR_ITEM -> {
                    action.implementActions({ selectBottomNavItemActionFlow.value = action }, this@V4BottomNavScreenViewModel)
                }

                else -> {
                    super.handleScreenAction(action)
                }
            }
        }
    }

    fun selectScreen(screenKey: String) {
        selectedScreen.value = screenKey
    }

    override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {
        v4Screen.view.value = ScreenState.Error(errorMessage, errorType, retryAction)
    }

    fun setIsKeyboardOpened(opened: Boolean) {
        isKeyboardOpened.value = opened
    }

    /**
     * Skips the write when view already holds Loading.
     */
    override fun setLoadingScreenState() {
        if (v4Screen.view.value != ScreenState.Loading) {
            v4Screen.view.value = ScreenState.Loading
        }
    }

    /**
     * Does nothing when model is null. A null screen throws at the !! and is handled by the outer
     * catch like any decode failure.
     */
    override suspend fun setReadyScreenState() {
        val model = this.model
        if (model != null) {
            try {
                val screen = json.decodeFromJsonElement<V4BottomNavScreen>(model.screen!!)
                // bps and disableBackButton are copied from the decoded screen before any state is
                // touched.
                bps = screen.bps
                disableBackButton = screen.disableBackButton
                Log.d("LOGS2", "V4BnVM: setReadyV4Screen, sk=$screenKey, state=${model.state}")

                try {
                    // A bad state payload is only logged, which leaves the previous state value
                    // and still marks the screen Ready. A null payload leaves state unchanged.
                    model.state?.let { v4Screen.state.value = json.decodeFromJsonElement<V4BottomNavState>(it) }
                } catch (e: Exception) {
                    Log.d("LOGS2", "V4BnVM: setReadyV4Screen12, sk=$screenKey, e=$e")
                }

                // view turns Ready only after state has been written, and updateCurrentTime runs
                // after it.
                v4Screen.view.value = ScreenState.Ready(screen)
                v4Screen.updateCurrentTime()

            } catch (e: Exception) {
                Log.d("LOGS2", "V4BnVM: setReadyV4Screen, sk=$screenKey, e=$e")
                // errorHandler.proceed hands a message and type to this callback, which sets Error
                // with a ReloadDataAction for this view model as the retry.
                errorHandler.proceed(e) { msg, type ->
                    setErrorScreenState(msg, type, ReloadDataAction(this))
                }
            }
        }
    }
}
