/*
 * Keeps the scanner screen's Compose state and returns scan results to the running business
 * process. The BffViewModel hooks move the state between Loading, Ready and Error.
 * setReadyScreenState decodes the screen from the model and keeps its bps. onBarcodeScannerResult
 * writes the outcome into the current block's params, resumes execution, and exits the screen only
 * when the result counts as a success.
 */
package io.appmaster.ui.screen.mod_barcode_scanner

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.bps.params.BpsModBarcodeScanParams
import io.appmaster.sdk.entity.screen.BffBarcodeScannerScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.continueExecuteBps
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

class ModBarcodeScannerScreenViewModel : BffViewModel() {
    /**
     * Starts as Loading; composables read this state and redraw when it changes.
     */
    val screenStateLiveData: MutableState<ScreenState<BffBarcodeScannerScreen>> =
        mutableStateOf(ScreenState.Loading)

    override fun setErrorScreenState(
        errorMessage: String, errorType: ErrorType, retryAction: () -> Unit
    ) {
        screenStateLiveData.value = (ScreenState.Error(errorMessage, errorType, retryAction))
    }

    override fun setLoadingScreenState() {
        if (screenStateLiveData.value != ScreenState.Loading) {
            screenStateLiveData.value = ScreenState.Loading
        }
    }

    override suspend fun setReadyScreenState() {
        model?.let { model ->
            try {
                // A null model.screen throws here and ends in an Error state with an empty retry
                // action. A null model leaves the state as it is.
                val screen = json.decodeFromJsonElement<BffBarcodeScannerScreen>(model.screen!!)
                bps = screen.bps
                screenStateLiveData.value = ScreenState.Ready(screen)
            } catch (e: Exception) {
                errorHandler.proceed(e) { message, errorType ->
                    setErrorScreenState(message, errorType) {}
                }
            }
        }
    }

    /**
     * Example: the permission-denied cancel sends ("", true), so the params become success true
     * with empty text, execution continues, and the screen exits. Back with no detection sends
     * ("", false), so execution continues but exit is not called here.
     */
    fun onBarcodeScannerResult(text: String, success: Boolean = true) {
        screenParams?.currentBlockData?.let {
            it.params =
                json.encodeToJsonElement(BpsModBarcodeScanParams(success, text))
            continueExecuteBps(it)
        }
        if (success) {
            exit()
        }
    }
}
