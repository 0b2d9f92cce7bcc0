/*
 * Turns the loaded screen model into UI state. setReadyScreenState decodes the model's screen JSON
 * into a BffViewScreen and copies its bps and back-button flag. It then merges the widgets of each
 * shown section and the main view on the main thread and publishes Ready. Any failure becomes an
 * Error state through errorHandler.
 */
package io.appmaster.ui.screen.view

import androidx.compose.runtime.mutableStateOf
import io.appmaster.ui.app.ErrorType
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.global.BffViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

class ViewScreenViewModel : BffViewModel() {
    val screenStateLiveData = mutableStateOf<ScreenState<BffViewScreen>>(ScreenState.Loading)

    override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {
        bffScreen.state.value = ScreenState.Error(errorMessage, errorType, retryAction)
    }

    override suspend fun setReadyScreenState() {
        // With no model the call does nothing. A null model.screen throws at the !!, and the catch
        // turns it into an Error state with an empty retry action.
        model?.let { model ->
            try {
                val screen: BffViewScreen = json.decodeFromJsonElement(model.screen!!)
                bps = screen.bps
                disableBackButton = screen.disableBackButton

                withContext(Dispatchers.Main) {
                    if (screen.showNavbar) {
                        updateScreenAndMergeWidgets(screen.navbar)
                    }
                    if (screen.showHeader) {
                        updateScreenAndMergeWidgets(screen.header)
                    }
                    if (screen.showFooter) {
                        updateScreenAndMergeWidgets(screen.footer)
                    }
                    // The main view is merged last, after navbar, header and footer, and every
                    // merge finishes before Ready is set.
                    updateScreenAndMergeWidgets(screen.view)

                    bffScreen.state.value = ScreenState.Ready(screen)
                }
            } catch (e: Exception) {
                errorHandler.proceed(e) { error, type ->
                    setErrorScreenState(error, type) {}
                }
            }
        }
    }

    override fun setLoadingScreenState() {
        if (bffScreen.state.value != ScreenState.Loading) {
            bffScreen.state.value = ScreenState.Loading
        }
    }
}
