/*
 * Drives the bottom-navigation screen by decoding the loaded model into a BffBottomNavScreen and
 * publishing Loading, Ready or Error through bffScreen.state. Actions for selecting a nav bar item
 * or navigating go to implementActions with a callback that stores the action in a matching
 * StateFlow for observers to collect. Every other action type falls through to the base handler.
 * The selected tab key and keyboard visibility live in Compose state that the UI reads directly.
 */
package io.appmaster.ui.screen.bottomnav

import androidx.compose.runtime.mutableStateOf
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.BffBottomNavScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.app.implementActions
import io.appmaster.ui.global.BffViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.decodeFromJsonElement

class BottomNavScreenViewModel : BffViewModel() {

    val screenStateLiveData = mutableStateOf<ScreenState<BffBottomNavScreen>>(ScreenState.Loading)
    val selectedScreen = mutableStateOf("")

    val navigateAction: StateFlow<BffAction>
        get() = _navigateAction
    /**
     * Starts with an empty BffAction, so collectors get that default first, and a StateFlow skips
     * a new value equal to the current one.
     */
    private val _navigateAction = MutableStateFlow(BffAction())

    val selectBottomNavItemAction: StateFlow<BffAction>
        get() = _selectBottomNavItemAction
    private val _selectBottomNavItemAction = MutableStateFlow(BffAction())
    /**
     * Starts true, so KeyboardStateContent renders the screen until something sets it false.
     */
    val isKeyboardOpened = mutableStateOf(true)

    fun setIsKeyboardOpened(value: Boolean) {
        isKeyboardOpened.value = value
    }

    override fun handleScreenAction(action: BffAction) {
        // Handling is launched on the main dispatcher, so flow writes and base handling run on the
        // main thread.
        coroutineScope.launch(Dispatchers.Main) {
            when (action.action) {
                BffActionType.SELECT_BTNAVBAR_ITEM -> {
                    action.implementActions({ _selectBottomNavItemAction.value = action }, this@BottomNavScreenViewModel)
                }
                BffActionType.NAVIGATE -> {
                    action.implementActions({ _navigateAction.value = action }, this@BottomNavScreenViewModel)
                }
                else -> super.handleScreenAction(action)
            }
        }
    }

    override suspend fun setReadyScreenState() {
        model?.let { model ->
            try {
                // A null model.screen throws here, and the catch below turns that into an error
                // state.
                val screen = json.decodeFromJsonElement<BffBottomNavScreen>(model.screen!!)
                // bps and disableBackButton are copied before the state becomes Ready, so anything
                // reacting to Ready already sees them.
                bps = screen.bps
                disableBackButton = screen.disableBackButton
                bffScreen.state.value = ScreenState.Ready(screen)
            } catch (e: Exception) {
                // The lambda receives a message and an ErrorType and shows an error whose retry
                // calls loadData again.
                errorHandler.proceed(e) { message, errorType ->
                    setErrorScreenState(message, errorType, RetryLoadAction(this))
                }
            }
        }
    }

    override fun setLoadingScreenState() {
        // Skips the write when already Loading, which avoids a redundant state update.
        if (bffScreen.state.value != ScreenState.Loading) {
            bffScreen.state.value = ScreenState.Loading
        }
    }

    override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {
        bffScreen.state.value = ScreenState.Error(errorMessage, errorType, retryAction)
    }

    fun selectScreen(screenKey: String) {
        selectedScreen.value = screenKey
    }
}
