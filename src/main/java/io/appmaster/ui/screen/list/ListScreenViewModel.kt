/*
 * Keeps the list screen's UI state in a Compose state holder that starts as Loading and is
 * switched by the three overridden setters. The ready path decodes the model's screen JSON, stores
 * its bps, merges the widgets of each enabled section on the main thread, then publishes Ready.
 * Any exception on that path becomes an Error state with a retry action.
 */
package io.appmaster.ui.screen.list

import androidx.compose.runtime.mutableStateOf
import io.appmaster.sdk.entity.screen.BffListScreen
import io.appmaster.ui.app.ErrorType
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.state.ScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement

class ListScreenViewModel : BffViewModel() {

    val screenStateLiveData = mutableStateOf<ScreenState<BffListScreen>>(ScreenState.Loading)

    override fun setErrorScreenState(errorMessage: String, errorType: ErrorType, retryAction: () -> Unit) {
        screenStateLiveData.value = ScreenState.Error(errorMessage, errorType, retryAction)
    }

    override fun setLoadingScreenState() {
        // Writes only on a change, so a repeated loading call leaves the state untouched.
        if (screenStateLiveData.value != ScreenState.Loading) {
            screenStateLiveData.value = ScreenState.Loading
        }
    }

    override suspend fun setReadyScreenState() {
        model ?: return
        try {
            // A null screen throws here and, like a decode failure, ends in the catch below as an
            // Error state.
            val newScreenData = json.decodeFromJsonElement<BffListScreen>(model!!.screen!!)
            bps = newScreenData.bps

            withContext(Dispatchers.Main) {
                // Every true flag is merged, in the order navbar, header, then
                // footer.
                if (newScreenData.showNavbar) updateScreenAndMergeWidgets(newScreenData.navbar)
                if (newScreenData.showHeader) updateScreenAndMergeWidgets(newScreenData.header)
                if (newScreenData.showFooter) updateScreenAndMergeWidgets(newScreenData.footer)

                screenStateLiveData.value = ScreenState.Ready(newScreenData.copy())
            }
        } catch (e: Exception) {
            errorHandler.proceed(e) { message, type ->
                setErrorScreenState(message, type, RetryAction(this))
            }
        }
    }
}
