/*
 * Drives the barcode scanner screen. It decodes the model's screen JSON into a
 * BffBarcodeScannerScreen and publishes Loading, Ready or Error states through a Compose state
 * holder. It also hands scanner start and stop actions to the UI through a StateFlow.
 * setReadyScreenState decodes in the caller's context, then switches to Dispatchers.Main before
 * merging navbar widgets and writing state. Scanner actions first wait out their own delay, then
 * run through implementActions and are stored in actionFlow; other action types go to the base
 * handler.
 */
package io.appmaster.ui.screen.barcode_scanner

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.appmaster.sdk.entity.screen.BffBarcodeScannerScreen
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.app.ErrorType
import io.appmaster.ui.app.implementActions
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.state.ScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

class BarcodeScannerScreenViewModel : BffViewModel() {

    /**
     * The retry callback is kept inside the Error state so the UI can invoke it later.
     */
    override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {
        val errorScreenState = ScreenState.Error(errorMessage, errorType, retryAction)
        screenStateLiveData.value = errorScreenState
    }

    override fun setLoadingScreenState() {
        // Leaves the state untouched when it is already Loading.
        if (screenStateLiveData.value != ScreenState.Loading) {
            screenStateLiveData.value = ScreenState.Loading
        }
    }

    override suspend fun setReadyScreenState() {
        // When model is null, nothing is set and the state stays as it was.
        model?.apply {
            try {
                // A null screen throws at !!, and the catch below turns that into an Error state
                // whose retry does nothing.
                val bffBarcodeScannerScreen = json.decodeFromJsonElement<BffBarcodeScannerScreen>(screen!!)
                bps = bffBarcodeScannerScreen.bps
                // The navbar is merged only when showNavbar is true, and always before Ready is
                // published, so the Ready screen sees the merged widgets.
                withContext(Dispatchers.Main) {
                    if (bffBarcodeScannerScreen.showNavbar) {
                        updateScreenAndMergeWidgets(bffBarcodeScannerScreen.navbar)
                    }
                    screenStateLiveData.value = ScreenState.Ready(bffBarcodeScannerScreen)
                }
            } catch (e: Exception) {
                errorHandler.proceed(e, messageListener = { message, errorType ->
                    setErrorScreenState(message, errorType) {}
                })
            }
        }
    }

    /**
     * A StateFlow holds only the latest value and skips an assignment equal to the current one, so
     * repeating an identical action emits nothing new.
     */
    private val actionFlow = MutableStateFlow(BffAction())
    val barcodeScannerAction: StateFlow<BffAction>
        get() = actionFlow

    /**
     * Хранилище данных для экрана сканированиия штрих-кода
     */
    val screenStateLiveData: MutableState<ScreenState<BffBarcodeScannerScreen>> = mutableStateOf(ScreenState.Loading)

    /**
     * обработка экшенов относящихся к экрану сканированиия штрих-кода
     */
    override fun handleBarcodeScannerScreenAction(action: BffAction) {
        coroutineScope.launch(Dispatchers.Main) {
            // Waits for the action's own delay first; a delay of zero or less returns at once.
            delay(action.delay)
            when (action.action) {
                // Start and stop take the same path: implementActions runs, then the whole action,
                // type included, is published to barcodeScannerAction collectors.
                BffActionType.BARCODE_SCANNER_START -> {
                    action.implementActions(
                        handleActionContent = {
                            actionFlow.value = action
                        },
                        viewModel = this@BarcodeScannerScreenViewModel
                    )
                }

                BffActionType.BARCODE_SCANNER_STOP -> {
                    action.implementActions(
                        handleActionContent = {
                            actionFlow.value = action
                        },
                        viewModel = this@BarcodeScannerScreenViewModel
                    )
                }

                else -> {
                    // Any other action type is passed to the generic screen handler of
                    // BffViewModel.
                    super.handleScreenAction(action)
                }
            }
        }
    }
}
